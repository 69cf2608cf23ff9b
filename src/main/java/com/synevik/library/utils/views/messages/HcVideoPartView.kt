/*
 * Shows a preview for a video URL. During construction it asks textListener for a
 * VideoPreviewModel, and the callback stores the model and fills in the icon and title. A tap
 * forwards the stored model, which stays null until the callback has run, and a long press reports
 * onVideoLongClick. Without a textListener, no preview is requested and the click handlers do
 * nothing.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.video.preview.VideoPreviewModel
import hd.ColorRes
import hd.ResDimen
import app.ui.extensions.ViewUtils.fadeIn
import app.ui.extensions.getColorCompat
import app.ui.extensions.getDimensionPixelSize as getDimensionPixelSize2
import app.ui.extensions.loadImageFromUrlOrPath
import app.ui.extensions.textToBitmap
import app.ui.binding.IconTextFrameBinding
import theme.ThemeController

internal class HcVideoPartView(
        context: Context,
        private val videoUrl: String,
        private val textSize: Float,
        private val typeface: Typeface?,
        private val textListener: HcMessageView.TextListener?
) : FrameLayout(context), ThemeController.ThemeAware {

    /**
     * Set only by the preview callback.
     */
    var videoPreviewModel: VideoPreviewModel? = null
    private val binding = IconTextFrameBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        setupListeners()
    }

    override fun applyTheme(themeController: ThemeController) {
        // nop
    }

    private fun setupListeners() {
        textListener?.requestVideoPreview(videoUrl) { previewModel ->
            videoPreviewModel = previewModel
            bindPreview(
                    previewModel.url,
                    previewModel.imageUrl,
                    previewModel.title,
                    previewModel.isError
            )
        }

        val textView = binding.text

        // A size of 0 keeps the text size from the inflated layout.
        if (textSize != 0F) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }

        if (typeface != null) textView.typeface = typeface

        setOnClickListener { textListener?.onVideoClick(videoPreviewModel) }
        // Returning true marks the long press as handled.
        setOnLongClickListener { textListener?.onVideoLongClick(); true }
    }

    /**
     * An error flag or a null url draws a "404" placeholder bitmap into the icon and leaves the
     * title untouched; otherwise the title is shown and the thumbnail is loaded from imageUrl.
     */
    private fun bindPreview(url: String?, imageUrl: String?, text: String?, isNotFound: Boolean) {
        if (isNotFound || url == null) {
            val textColor = context.getColorCompat(ColorRes.placeholderTextColor)
            val bgColor = context.getColorCompat(android.R.color.black)
            val textSizePx = context.getDimensionPixelSize2(ResDimen.placeholderSize)
            val paddingPx = context.getDimensionPixelSize2(ResDimen.placeholderOffset)

            val bitmap =
                    "404".textToBitmap(textColor, bgColor, textSizePx, paddingPx)
            binding.icon.setImageBitmap(bitmap)
        } else {
            val textView = binding.text
            textView.text = text
            // The title fades in only when it was hidden before.
            if (textView.visibility != View.VISIBLE) {
                textView.fadeIn(200)
            }

            val imageView = binding.icon
            imageView.loadImageFromUrlOrPath(imageUrl)
        }
    }

}
