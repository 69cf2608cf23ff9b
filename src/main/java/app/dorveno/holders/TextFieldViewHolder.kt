/*
 * Binds an editable form row. The edit text gets the placeholder or the field's hint, an input
 * type, an IME action and dorveNoTheme colors, and the title is shown only for required fields.
 * Each bind swaps in a new watcher tied to the bound item.
 */
package app.dorveno.holders

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.design.HCTheme
import app.ui.binding.EditTextRowBinding
import app.ui.extensions.ViewUtils.resolveColor
import form.FormAdapter.FormActions
import form2.FormField

class TextFieldViewHolder(itemView: View, private val theme: HCTheme) : RecyclerView.ViewHolder(itemView) {

    private val binding = EditTextRowBinding.bind(itemView)
    /**
     * Kept so the next bind can remove it; it is null before the first bind.
     */
    private var watcher: TextWatcher? = null

    fun bind(item: FormField, isLastItem: Boolean, listener: FormActions) {
        val theme = theme.dorveNoTheme
        val label = item.hint
        // The placeholder string, when set, wins over the hint.
        val hint = item.placeholderRes?.let {
            binding.root.context.getString(it)
        } ?: label
        binding.etText.apply {
            this.hint = hint
            // item.lines is used directly as the InputType value. When it is null, the field takes
            // plain text.
            inputType = item.lines ?: InputType.TYPE_CLASS_TEXT
            // Every row but the last offers Next, so the keyboard steps through the fields, and
            // the last row offers Done.
            imeOptions = if (!isLastItem) EditorInfo.IME_ACTION_NEXT else EditorInfo.IME_ACTION_DONE
            setTextColor(resolveColor(itemView, theme.inputFieldTextColor))
            setBackgroundResource(theme.inputFieldBackgroundDrawableRes)
            setHintTextColor(resolveColor(itemView, theme.inputFieldTextHintColor))
            // The watcher reports the field key and full text after every edit. A null Editable is
            // passed on as empty text. A recycled row drops the watcher of its previous field.
            removeTextChangedListener(watcher)
            watcher = InputTextWatcher(listener, item).also { addTextChangedListener(it) }
        }
        // A field that is not required hides the title with GONE, so the title takes no space.
        binding.title.visibility = if (!item.isRequired) View.GONE else View.VISIBLE
    }

    private class InputTextWatcher(private val listener: FormActions,
        private val item: FormField
    ) : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            // The report goes through onDepartmentSelected, whatever kind of field this is.
            listener.onDepartmentSelected(item.key, s?.toString() ?: "")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
}
