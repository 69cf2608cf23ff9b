/*
 * Binds a consent row made of a checkbox icon and text that contains one clickable link. The
 * holder keeps its own checked flag. Tapping the icon, or a plain tap on the text, flips the flag,
 * swaps the icon and reports the new state through updateInputItem. Tapping the link reports the
 * field's label through onInputChanged instead. Outside callers can set the flag with setChecked
 * and recolor the icon and text with applyColor, applyTint or applyDefaultColor.
 */
package app.dorveno.holders

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.design.HCTheme
import app.ui.binding.IconTextRowBinding
import app.ui.extensions.ContextUtils.getColor
import app.ui.extensions.ViewUtils.resolveColor
import form.FormAdapter.FormActions
import form2.FormField
import resources.ColorRes
import resources.IconIds
import resources.ResString

class GdprViewHolder(itemView: View, private val theme: HCTheme) : RecyclerView.ViewHolder(itemView) {

    private val binding = IconTextRowBinding.bind(itemView)
    /**
     * The flag lives in the holder, not the item, so a recycled holder keeps the state of the last
     * row it showed until setChecked is called.
     */
    private var checked = false

    fun bind(item: FormField, listener: FormActions) {
        val dorvenoTheme = theme.dorveNoTheme
        val uncheckedColor = getColor(binding.root.context, dorvenoTheme.inputFieldTextColor)
        binding.icon.colorFilter = PorterDuffColorFilter(uncheckedColor, PorterDuff.Mode.SRC_IN)
        binding.icon.setOnClickListener { onRowClick(listener, item, it) }
        val linkLabel = binding.root.context.getString(ResString.gdprLinkText)
        // The link text is formatted into the full sentence, and indexOf then finds where the span
        // goes, so the formatted sentence must contain the link text. Example: 12 characters
        // before a 7-character link give a span over 12 until 19.
        val label = binding.root.context.getString(ResString.gdprText, linkLabel)
        val builder = SpannableStringBuilder(label)
        val linkStart = builder.indexOf(linkLabel)
        // The link color is the custom main color if there is one; otherwise it is
        // gdprLinkTextColor, or the input text color when that is null.
        val color = getColor(
            binding.root.context,
            if (theme.usesCustomMainColor()) theme.mainColor
            else theme.dorveNoTheme.gdprLinkTextColor
                ?: dorvenoTheme.inputFieldTextColor
        )
        // Both spans cover the same range. The LinkMovementMethod set below is what lets the
        // clickable span receive taps.
        builder.setSpan(GdprLinkSpan(item, listener), linkStart, linkStart + linkLabel.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(color), linkStart, linkStart + linkLabel.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        binding.text.apply {
            text = builder
            setTextColor(resolveColor(itemView, dorvenoTheme.inputFieldTextColor))
            setHintTextColor(resolveColor(itemView, dorvenoTheme.inputFieldTextHintColor))
            movementMethod = LinkMovementMethod.getInstance()
            setOnClickListener { onTextClick(listener, item, uncheckedColor, it) }
        }
        // Redraws the icon from the stored flag, because nothing above sets the icon image.
        setChecked(checked)
    }

    private fun onRowClick(listener: FormActions, item: FormField, view: View) {
        notifyChanged(listener, item)
    }

    private fun onTextClick(listener: FormActions, item: FormField, uncheckedColor: Int, view: View) {
        // A tap on the link leaves a selection behind; only plain taps toggle
        if (binding.text.selectionStart == -1 && binding.text.selectionEnd == -1) {
            notifyChanged(listener, item)
            // If the tap leaves the box checked, the icon and all the text are recolored with the
            // unchecked color.
            if (checked) {
                applyTint(uncheckedColor)
            }
        }
    }

    private fun notifyChanged(listener: FormActions, item: FormField) {
        // The flag is toggled before the report, so the listener receives the new state.
        toggleChecked()
        listener.updateInputItem(item, checked)
    }

    fun applyTint(color: Int) {
        applyColor(color)
    }

    private fun toggleChecked() {
        setChecked(!checked)
    }

    fun setChecked(checked: Boolean) {
        // Updates only the flag and the icon; the listener is not called.
        this.checked = checked
        binding.icon.setImageResource(if (checked) IconIds.checkboxChecked else IconIds.checkboxUnchecked)
    }

    fun applyColor(color: Int) {
        // The whole text gets this color, but the link keeps its own ForegroundColorSpan.
        binding.icon.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        binding.text.setTextColor(color)
    }

    fun applyDefaultColor() {
        applyColor(getColor(itemView.context, ColorRes.gdprDefault))
    }

    private class GdprLinkSpan(
        private val item: FormField,
        private val listener: FormActions
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            // When the field has no label, a tap on the link does nothing.
            item.label?.let(listener::onInputChanged)
        }
    }
}
