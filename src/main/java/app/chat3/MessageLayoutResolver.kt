/*
 * Picks chat row layout resources from an ArticleType's flags and from a message's side, using an
 * isCurrentUser value fixed at construction.
 */
package app.chat3

import androidx.annotation.LayoutRes
import com.synevik.agent2.R
import model.ArticleType

class MessageLayoutResolver(private val isCurrentUser: Boolean) {
    @LayoutRes
    fun layoutForType(type: ArticleType): Int {
        return when {
            type.isLoading -> R.layout.item_hc_progress
            type.isSystem -> R.layout.item_hc_msg_system
            else -> R.layout.layout_hc_msg_text
        }
    }

    @LayoutRes
    fun layoutForSide(isRight: Boolean): Int {
        // The self side is the right when isCurrentUser is true and the left otherwise, so isRight
        // false with isCurrentUser false gives item_msg_me.
        val isSelfSide = isRight && isCurrentUser || !isRight && !isCurrentUser

        return if (isSelfSide) {
            R.layout.item_msg_me
        } else {
            R.layout.item_msg_othr
        }
    }

    @LayoutRes
    fun layoutForStatus(status: ArticleType): Int {
        // Flags are checked in order, so a type that is both loading and outgoing gets the
        // progress layout. A type with none of the three flags gets the system layout.
        return when {
            status.isLoading -> R.layout.item_hc_progress
            status.isOutgoing -> layoutForSide(true)
            status.isIncoming -> layoutForSide(false)
            else -> R.layout.item_hc_msg_system
        }
    }
}
