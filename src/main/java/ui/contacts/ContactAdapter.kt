/*
 * A list adapter that shows chat records as cards with a time, a name and a column of detail
 * lines. setItems replaces the whole list and redraws everything. Each bind rebuilds the detail
 * lines from the record's data pairs, one text view per pair, and passes link, email and phone
 * taps to the listener given to the adapter.
 */
package ui.contacts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemCustomerActionBinding
import com.synevik.agent2.R
import app.ui.extensions.ContextUtils.dpToPx
import app.ui.extensions.ContextUtils.getColor
import format.formatLinks
import app.chat.model2.ChatRecord

class ContactAdapter(
    private val listener: ContactActionListener
) : RecyclerView.Adapter<ContactAdapter.ContactViewHolder>() {
    /**
     * The adapter's own copy, filled only by setItems, so changes to the caller's list are not
     * seen until setItems is called again.
     */
    private val items: MutableList<ChatRecord> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val binding = ItemCustomerActionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return ContactViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(data: List<ChatRecord>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    class ContactViewHolder(
        private val binding: ItemCustomerActionBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(
            item: ChatRecord,
            listener: ContactActionListener
        ) = with(binding) {
            time.text = item.createdAt
            name.text = item.name
            // Holders are reused, so detail lines from an earlier record must be removed before
            // this record's lines are added.
            dataContainer.removeAllViews()

            val typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)

            if (item.data.isNotEmpty()) {
                dataContainer.visibility = View.VISIBLE

                item.data.forEach {
                    // A pair such as ("City", "Paris") becomes the line "City: Paris".
                    val text = "${it.first}: ${it.second}"

                    TextView(itemView.context).apply {
                        this.text = text
                        this.typeface = typeface

                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            // Every line gets a 4 dp top gap, converted to pixels for this
                            // context.
                            setMargins(0, dpToPx(context, 4), 0, 0)
                        }

                        // The listener's three callbacks are handed over here; formatLinks decides
                        // which text triggers each one.
                        formatLinks(
                            getColor(context, R.color.colorPrimary),
                            onLinkClick = { listener.onLinkClick(it) },
                            onEmailClick = { listener.onEmailClick(it) },
                            onPhoneClick = { listener.onPhoneClick(it) }
                        )
                    }.also {
                        dataContainer.addView(it)
                    }
                }
            } else {
                // With no data, the container is removed from the layout instead of being left as
                // empty space.
                dataContainer.visibility = View.GONE
            }
        }
    }

    interface ContactActionListener {

        fun onLinkClick(link: String)

        fun onEmailClick(email: String)

        fun onPhoneClick(phoneNumber: String)
    }
}
