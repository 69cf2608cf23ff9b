/*
 * Shows either a placeholder message, with an optional icon, a title and a subtitle, or a loading
 * indicator, inside views inflated from LoadingStatusBinding. The show methods fill and reveal the
 * placeholder container and hide the indicator. showProgress and toggleLoading(true) hide the
 * placeholder before they drive the indicator. While the view is attached, a GlobalLayoutWatcher
 * callback copies each reported height onto both the placeholder and progress containers, and
 * detaching unregisters that callback.
 */
package com.synevik.library.utils.views.placeholder

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.chat.config.GlobalLayoutWatcher
import app.ui.binding.LoadingStatusBinding

class PlaceholderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val layoutListener = GlobalLayoutWatcher()
    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * FrameLayout itself.
     */
    private val binding: LoadingStatusBinding = LoadingStatusBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    init {
        // Starts with the indicator hidden, so a new view shows nothing until a show method runs.
        binding.loadingIndicator.hide()
    }

    fun showTitleResource(@StringRes titleId: Int, @StringRes subtitleId: Int, @DrawableRes iconId: Int?) {
        val title = context.getString(titleId)
        val subtitle = context.getString(subtitleId)
        showTitleAndSubtitle(title, subtitle, iconId)
    }

    fun showTextResource(@StringRes textId: Int, @DrawableRes iconId: Int? = null) {
        val text = context.getString(textId)
        showText(text, iconId)
    }

    fun showTitleAndSubtitle(
        title: CharSequence,
        subtitle: CharSequence,
        @DrawableRes iconId: Int?
    ) {
        binding.placeholderContainer.visibility = View.VISIBLE
        // An empty or whitespace-only subtitle counts as absent: for example, "  " hides the
        // subtitle row while the title still shows.
        binding.placeholdersSubtitle.visibility = if (!subtitle.isBlank()) View.VISIBLE else View.GONE

        binding.loadingIndicator.hide()
        binding.iconView.visibility = iconId.let { if (it == null) View.GONE else View.VISIBLE }

        // The image is set only for a non-null id; with null, the old drawable stays on the view
        // but the view is GONE.
        iconId?.let(binding.iconView::setImageResource)

        binding.secondTextView.text = title

        binding.placeholdersSubtitle.text = subtitle
    }

    fun showText(text: CharSequence, @DrawableRes iconId: Int?) {
        binding.placeholderContainer.visibility = View.VISIBLE
        // Single-text mode always hides the subtitle row, whatever text it held before.
        binding.placeholdersSubtitle.visibility = View.GONE

        binding.loadingIndicator.hide()
        binding.iconView.visibility = iconId.let { if (it == null) View.GONE else View.VISIBLE }

        iconId?.let(binding.iconView::setImageResource)

        binding.secondTextView.text = text
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Keep the placeholder and progress containers as tall as the watched layout
        layoutListener.attach(this) { height ->
            // An unchanged height asks for no new layout, which would report the same height again.
            if (binding.placeholderContainer.layoutParams.height == height) return@attach
            // Writing layoutParams back, rather than only mutating height, makes the container
            // request a new layout with the new height.
            with (binding.placeholderContainer.layoutParams) {
                this.height = height
                binding.placeholderContainer.layoutParams = this
            }
            with (binding.progressContainer.layoutParams) {
                this.height = height
                binding.progressContainer.layoutParams = this
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with attach in onAttachedToWindow, so height callbacks only arrive while the view
        // is attached; reattaching registers a new callback.
        layoutListener.detach()
    }

    fun showProgress(show: Boolean = true) {
        // The placeholder is hidden whether show is true or false, so showProgress(false) also
        // leaves the placeholder hidden.
        binding.placeholderContainer.visibility = View.GONE
        if (show) {
            binding.loadingIndicator.showProgress()
        } else {
            binding.loadingIndicator.hideProgress()
        }
    }

    /**
     * Unlike showProgress, this leaves the placeholder container's visibility untouched.
     */
    fun setLoading(show: Boolean = true) {
        if (show) {
            binding.loadingIndicator.show()
        } else {
            binding.loadingIndicator.hide()
        }
    }

    fun showMessageResource(@StringRes textId: Int, @DrawableRes iconId: Int? = null) {
        val text = context.getString(textId)
        showText(text, iconId)
    }

    fun showMessagePlaceholder(message: CharSequence, @DrawableRes iconId: Int? = null) {
        showText(message, iconId)
    }

    fun hide() {
        binding.loadingIndicator.hide()
        binding.placeholderContainer.visibility = View.GONE
    }

    fun setPlaceholderColor(@ColorInt resId: Int) {
        // The same color goes to both the title and the subtitle text.
        binding.secondTextView.setTextColor(resId)
        binding.placeholdersSubtitle.setTextColor(resId)
    }

    fun setProgressColor(@ColorInt color: Int) {
        binding.loadingIndicator.setIndicatorColor(color)
    }

    fun setIconTint(@ColorInt color: Int) {
        binding.iconView.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun toggleLoading(loading: Boolean) {
        if (loading) {
            this.showProgress(true)
        } else {
            // Stopping only hides the indicator; a placeholder hidden by showProgress(true) stays
            // hidden until a show method runs again.
            this.setLoading(false)
        }
    }
}
