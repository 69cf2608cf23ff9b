/*
 * Styles a single button row and sends its clicks to onPickDepartment on the form listener. If the
 * theme has a custom main color, the background is tinted with it; otherwise the button gets the
 * dorveNoTheme selector. In both cases the text color comes from the main color.
 */
package app.dorveno.holders

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.design.HCTheme
import app.ui.extensions.ContextUtils.getColor
import app.ui.extensions.secondaryTextColorFor
import app.ui.extensions.ViewUtils.tintDrawable
import form.FormAdapter.FormActions

class ButtonViewHolder(itemView: View, private val theme: HCTheme) : RecyclerView.ViewHolder(itemView) {

    fun bind(listener: FormActions) {
        val btn = itemView as AppCompatButton
        if (theme.usesCustomMainColor()) {
            // Tints the current state drawable of the existing background, so the button must
            // already have one.
            btn.background.current.tintDrawable(
                itemView.context, theme.mainColor
            )
        } else {
            btn.setBackgroundResource(theme.dorveNoTheme.buttonContinueBackgroundSelector)
        }
        val context = btn.context
        // The text color comes from the main color even when the default selector background is
        // used.
        val color = getColor(context, theme.mainColor).secondaryTextColorFor()
        btn.setTextColor(color)
        btn.setOnClickListener { onButtonClick(listener, it) }
    }

    private fun onButtonClick(listener: FormActions, view: View) {
        // The clicked view is not used.
        listener.onPickDepartment()
    }
}
