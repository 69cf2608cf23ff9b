/*
 * Colors a message card: applyColors sets the card background and the text color from dorveNoTheme
 * but sets no text itself.
 */
package app.dorveno.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.design.HCTheme
import app.ui.binding.CardTextBinding
import app.ui.extensions.ViewUtils.resolveColor

class InfoViewHolder(itemView: View, private val theme: HCTheme) : RecyclerView.ViewHolder(itemView) {

    private val binding = CardTextBinding.bind(itemView)

    fun applyColors() {
        val theme = theme.dorveNoTheme
        binding.card.setCardBackgroundColor(resolveColor(itemView, theme.messageBackgroundColor))
        binding.text.setTextColor(resolveColor(itemView, theme.messageTextColor))
    }
}
