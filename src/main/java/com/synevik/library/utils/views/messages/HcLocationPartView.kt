/*
 * Shows a location part of a message as an icon in a themed container with a loading indicator.
 * Unlike the other part views, it also takes an AttributeSet, so it can be built from layout XML.
 * Colours and background follow the author flag, so setAuthor should run before applyTheme.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.IconProgressImageBinding
import messages.MessagePart
import resources.IconIds
import theme.ThemeController

class HcLocationPartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ThemeController.ThemeAware {

    private val binding = IconProgressImageBinding.inflate(LayoutInflater.from(context), this, true)

    private var author = false
    val isAuthor get() = author

    init {
        initViews()
    }

    private fun initViews() {
        binding.progress.setImageResource(IconIds.location)

        binding.container.setOnClickListener {
        }
    }

    fun setLocation(location: MessagePart.Location) {
    }

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    /**
     * Only toggles the loading state of the progress icon. The text and container are left
     * unchanged.
     */
    fun setLoading(isLoading: Boolean) {
        binding.progress.setLoading(isLoading)
    }

    override fun applyTheme(themeController: ThemeController) {
        val textColor = themeController.messageTextColor(author)
        binding.progress.setAuthor(author)
        binding.progress.applyTheme(themeController)
        binding.textView.setTextColor(textColor)
        binding.container.background = themeController.partBackground(author)
    }
}
