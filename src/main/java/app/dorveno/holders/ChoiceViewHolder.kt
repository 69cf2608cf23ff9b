/*
 * Binds a tappable row that looks like an input field. It shows the placeholder string, or the
 * field's hint when there is no placeholder, in dorveNoTheme input colors, and tints the row's
 * image with the input text color. A tap reports the field's hintType to the listener, and
 * setLabel can later replace the shown text.
 */
package app.dorveno.holders

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.design.HCTheme
import app.ui.binding.TextImageFrameBinding
import app.ui.extensions.ContextUtils.getColor
import app.ui.extensions.ViewUtils.resolveColor
import form.FormAdapter.FormActions
import form2.FormField

class ChoiceViewHolder(itemView: View, private val theme: HCTheme) : RecyclerView.ViewHolder(itemView) {

    private val binding = TextImageFrameBinding.bind(itemView)

    fun bind(item: FormField, listener: FormActions) {
        val theme = theme.dorveNoTheme
        val label = item.hint
        // A set placeholderRes wins over the hint. Example: with placeholderRes null and hint
        // "City", the row shows "City".
        val hint = item.placeholderRes?.let {
            binding.root.context.getString(it)
        } ?: label
        binding.text.apply {
            text = hint
            setTextColor(resolveColor(itemView, theme.inputFieldTextColor))
            setBackgroundResource(theme.inputFieldBackgroundDrawableRes)
            setHintTextColor(resolveColor(itemView, theme.inputFieldTextHintColor))
            setOnClickListener { onChoiceClick(listener, item, it) }
        }
        binding.image.colorFilter = PorterDuffColorFilter(
            getColor(binding.root.context, theme.inputFieldTextColor), PorterDuff.Mode.SRC_IN
        )
    }

    private fun onChoiceClick(listener: FormActions, item: FormField, view: View) {
        // A field with no hintType is reported as DEPARTMENT.
        listener.onFormAction(item.hintType ?: FormField.HintKey.DEPARTMENT)
    }

    fun setLabel(label: String?) {
        // Only the text changes; colors and the click listener stay as bind set them.
        binding.text.text = label
    }
}
