/*
 * Lists key/value string pairs as rows, formats links, emails and phone numbers inside the value,
 * and reports every tap through LinkListener. setData replaces the whole list and redraws every
 * row. Each bind sets fresh listeners on the row, the key and the value, so a recycled holder
 * reports the pair it now shows. A long press on either the key or the value reports the same
 * pair.
 */
package app.chat.links

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemCustomerCustomDataBinding
import app.chat.format.TextFormatter
import app.ui.extensions.ContextUtils
import com.synevik.agent2.R

class LinkListAdapter(private val listener: LinkListener) :
    RecyclerView.Adapter<LinkListAdapter.LinkViewHolder>() {
    /**
     * setData copies the given pairs into this list, so later changes to the caller's list are not
     * seen.
     */
    private val items: MutableList<Pair<String, String>>

    init {
        items = ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkViewHolder {
        return LinkViewHolder(
            ItemCustomerCustomDataBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: LinkViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun getItemCount() = items.size

    fun setData(data: List<Pair<String, String>>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    class LinkViewHolder(private val binding: ItemCustomerCustomDataBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Listeners are set again on every bind, because holders are reused for other positions.
         */
        fun bind(item: Pair<String, String>, listener: LinkListener) {
            binding.run {
                key.apply {
                    text = item.first
                    setOnLongClickListener { view -> onTitleLongClick(listener, item, view) }
                }
                value.apply {
                    text = item.second
                    // Links, emails and phones found in the value are colored with colorPrimary
                    // and sent to the matching listener method.
                    TextFormatter.format(this, ContextUtils.getColor(context,
                        R.color.colorPrimary), false,
                        { link -> listener.onLinkClick(link) },
                        { email -> listener.onEmailClick(email) },
                        { phone -> listener.onPhoneClick(phone) })

                    setOnLongClickListener { view -> onSubtitleLongClick(listener, item, view) }
                }
                root.setOnClickListener { view -> onRowClick(listener, item, view) }
            }
        }

        companion object {
            @JvmStatic
            private fun onTitleLongClick(
                listener: LinkListener,
                item: Pair<String, String>,
                view: View
            ): Boolean {
                // Returning true consumes the long press, so no click follows it.
                listener.onItemLongClick(item.first, item.second)
                return true
            }

            @JvmStatic
            private fun onSubtitleLongClick(
                listener: LinkListener,
                item: Pair<String, String>,
                view: View
            ): Boolean {
                // Reports the same pair as a long press on the key.
                listener.onItemLongClick(item.first, item.second)
                return true
            }

            @JvmStatic
            private fun onRowClick(
                listener: LinkListener,
                item: Pair<String, String>,
                view: View
            ) {
                // Taps on links inside the value go to their own callbacks and do not reach this
                // row handler.
                listener.onRowClick(item)
            }
        }
    }

    /**
     * The host implements this to receive row clicks, long presses and taps on links, emails and
     * phone numbers.
     */
    interface LinkListener {
        fun onItemLongClick(key: String, value: String)
        fun onRowClick(item: Pair<String, String>)
        fun onLinkClick(link: String)
        fun onEmailClick(email: String)
        fun onPhoneClick(phone: String)
    }
}
