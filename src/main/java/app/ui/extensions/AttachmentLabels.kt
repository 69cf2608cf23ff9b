/*
 * Builds a short preview label for one message part. Plain text passes through unchanged, markdown
 * is rendered through EmojiText, and article, location, image, file and video parts become an icon
 * spannable next to a title or a fixed resource string. A group is labelled by its first inner
 * part, recursively. Any other part type yields null.
 */
package app.ui.extensions

import android.content.Context
import app.ui2.dpToPx
import messages.MessagePart
import res.ColorRes
import res.IconIds
import res.ResString
import app.chat.widget.EmojiText
import app.chat.widget.LinkStyle

object AttachmentLabels {

    fun describePart(
        context: Context,
        part: MessagePart,
        iconColor: Int = context.getColor(ColorRes.attachmentIcon),
        tintMode: String? = "",
        extension: String = "",
        iconSize: Float = context.dpToPx(15).toFloat()
    ): CharSequence? = when (part) {
        is MessagePart.Group -> {
            // A group whose parts list is null or empty falls back to "...", and so does a group
            // whose first inner part itself describes to null.
            val innerPart = part.parts?.firstOrNull()
            if (innerPart != null) {
                // The styling arguments are passed down unchanged, so a group nested inside a
                // group descends to its first leaf part.
                describePart(context, innerPart, iconColor, tintMode, extension, iconSize) ?: "..."
            } else {
                "..."
            }
        }
        is MessagePart.Text -> {
            part.text
        }

        is MessagePart.Article -> {
            val iconRes = IconIds.attachmentArticle
            // The article's own title wins whenever it is non-null, even if it is empty. The
            // generic string is used only for a null title.
            val title = part.title ?: context.getString(ResString.attachmentArticle)
            context.buildIconSpannable(iconRes, iconColor, title, iconSize)
        }

        is MessagePart.Location -> {
            context.buildIconSpannable(IconIds.attachmentLocation, iconColor, context.getString(ResString.attachmentLocation), iconSize)
        }

        is MessagePart.Image -> {
            context.buildIconSpannable(IconIds.attachmentImage, iconColor, context.getString(ResString.attachmentImage), iconSize)
        }

        is MessagePart.File -> {
            context.buildIconSpannable(IconIds.attachmentFile, iconColor, context.getString(ResString.attachmentFile), iconSize)
        }

        is MessagePart.Video -> {
            context.buildIconSpannable(IconIds.attachmentVideo, iconColor, context.getString(ResString.attachmentVideo), iconSize)
        }
        is MessagePart.Markdown -> {
            // The markdown is rendered with a default link style, and a null render result becomes
            // "...".
            EmojiText(context, LinkStyle.LinkStyleBuilder().build(), part.content).render(true) ?: "..."
        }
        else -> null
    }

}
