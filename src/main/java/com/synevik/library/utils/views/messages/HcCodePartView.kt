/*
 * Shows a code part of a message as a single text view, in the given typeface when one is passed,
 * and forwards long presses to the text listener. setCode only sets the text. The code background
 * and text colour come from applyTheme using the author flag, so setAuthor should run before
 * applyTheme.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.SingleTextBinding
import app.chat.widget.Linkifier
import theme.ThemeController

internal class HcCodePartView(
    context: Context,
    private val typeface: Typeface?,
    private val listener: HcMessageView.TextListener?
) : FrameLayout(context), ThemeController.ThemeAware {

    private val binding = SingleTextBinding.inflate(LayoutInflater.from(context), this)
    private val linkifier = Linkifier()

    private var author = false
    val isAuthor get() = author

    init {
        initViews()
    }

    private fun initViews() {
        with(binding.text) {
            // Checks the typeface passed in, not the text view's current one
            if (this@HcCodePartView.typeface != null) {
                setTypeface(this@HcCodePartView.typeface)
            }

            // This returns true and consumes the long press even when listener is null, so no
            // other long-click handling runs.
            setOnLongClickListener {
                listener?.onLongClick()
                true
            }
        }
    }

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    fun setCode(code: String) {
        binding.text.text = code
    }

    override fun applyTheme(themeController: ThemeController) {
        with(binding.text) {
            background = themeController.codeBackground(author)
            setTextColor(themeController.messageColors(author).textColor())
        }
    }
}
