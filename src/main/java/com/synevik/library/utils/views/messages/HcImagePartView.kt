/*
 * Shows an image part of a message and forwards taps and long presses to the text listener. The
 * image is loaded once at construction. The attachment is preferred, then the source string, and
 * the image is cleared when both are null. The tap handler gets a url pulled out of source by a
 * regex, which can differ from the string used to load the image.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import attachments.MessageAttachment
import app.ui.binding.ToolbarActionsBinding
import app.ui.extensions.loadImageFromUri
import app.ui.extensions.loadImageFromUrlOrPath
import coil.clear as clearImage
import theme.ThemeController

internal class HcImagePartView @JvmOverloads constructor(
    context: Context,
    private val source: String?,
    private val attachment: MessageAttachment?,
    private val listener: HcMessageView.TextListener?
) : FrameLayout(context), ThemeController.ThemeAware {

    private val binding = ToolbarActionsBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        initImage()
    }

    private fun initImage() {
        // Falls back to the whole source when the regex finds no first group or throws. The url
        // stays null when source is null.
        val url = source?.let {
            try {
                val linkGroup = Regex(
                    "(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:(?:\\.png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?"
                ).find(source)?.groups?.get(1)?.value

                if (linkGroup != null) linkGroup else source
            } catch (e: Exception) {
                source
            }
        }

        if (attachment != null) {
            binding.hcImage.loadImageFromUri(attachment)
        } else if (source != null) {
            binding.hcImage.loadImageFromUrlOrPath(source)
        } else {
            binding.hcImage.setImageBitmap(null)
            binding.hcImage.clearImage()
        }

        setOnClickListener {
            listener?.onImageClick(url, attachment)
        }

        setOnLongClickListener {
            listener?.onLongClick()
            true
        }
    }

    override fun applyTheme(themeController: ThemeController) {

    }
}
