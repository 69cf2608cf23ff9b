/*
 * Single-row adapter that shows a progress indicator. Its LoadingViewHolder is also used by
 * ChatsListAdapter for that adapter's footer row.
 */
package app.chats3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProgressItemBinding

class LoadingAdapter : RecyclerView.Adapter<LoadingAdapter.LoadingViewHolder>() {
    override fun onBindViewHolder(holder: LoadingViewHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ProgressItemBinding.inflate(inflater, parent, false)
        return LoadingViewHolder(binding = binding)
    }

    /**
     * The count is always one, whatever is loading.
     */
    override fun getItemCount(): Int = 1

    class LoadingViewHolder(
        private val binding: ProgressItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // Called on every bind, so a recycled holder runs show() again.
            binding.indicator.show()
        }
    }
}
