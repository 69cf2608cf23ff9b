/*
 * Renders a form as a RecyclerView list. setItems wraps the caller's FormField list between a
 * TITLE row and a BUTTON row, and each row's FieldType code becomes its view type.
 * onCreateViewHolder maps that code back to one of five holder classes built with the current
 * theme, and holders report user actions through the FormActions listener. addGdprCheckbox and
 * setDepartment update a single row by sending a FormPayload, which the payload overload of
 * onBindViewHolder applies without a full bind. The adapter also supplies per-row spacing in dp,
 * converted to pixels with the context.
 */
package form

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dorveno.holders.ButtonViewHolder
import app.dorveno.holders.ChoiceViewHolder
import app.dorveno.holders.GdprViewHolder
import app.dorveno.holders.InfoViewHolder
import app.dorveno.holders.TextFieldViewHolder
import app.ui.extensions.ContextUtils
import com.synevik.library.core.options.design.HCTheme
import decoration.SpacingDecoration
import form2.FormField
import form2.FormField.FieldType
import form2.FormField.FieldType.BUTTON
import form2.FormField.FieldType.DEPARTMENT_PICKER
import form2.FormField.FieldType.GDPR_CHECKBOX
import form2.FormField.FieldType.INPUT
import form2.FormField.FieldType.TITLE
import hd.LayoutIds

class FormAdapter(
    private val context: Context,
    private val listener: FormActions
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    SpacingDecoration.SpacingProvider {
    /**
     * After setItems the list always starts with TITLE and ends with BUTTON. The bind and spacing
     * methods index into it with adapter positions.
     */
    private val items: MutableList<FormField> = mutableListOf()
    /**
     * Default theme until setTheme is called. Holders receive the theme through their constructor
     * in onCreateViewHolder.
     */
    private var theme: HCTheme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Dispatches on the holder's view type. Both the view type and the holder class come from
        // the same FieldType code, so each cast matches the holder created for that row.
        when (FieldType.fromCode(holder.itemViewType)) {
            TITLE -> (holder as InfoViewHolder).applyColors()

            // The flag is true only for the row two places before the end. For example, data
            // [INPUT, INPUT, GDPR_CHECKBOX] becomes [TITLE, INPUT, INPUT, GDPR_CHECKBOX, BUTTON],
            // itemCount is 5, and only position 2 gets true.
            INPUT -> (holder as TextFieldViewHolder).bind(item, position == itemCount - 3, listener)

            BUTTON -> (holder as ButtonViewHolder).bind(listener)

            DEPARTMENT_PICKER -> (holder as ChoiceViewHolder).bind(item, listener)

            GDPR_CHECKBOX -> (holder as GdprViewHolder).bind(item, listener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // A non-empty payload means a partial update. Only GDPR and choice holders react to it,
        // and other holders are left unchanged.
        if (payloads.isNotEmpty()) {
            if (holder is GdprViewHolder) {
                holder.applyDefaultColor()
            }
            if (holder is ChoiceViewHolder) {
                // Only the first payload is read, and only its name is passed to the label.
                val departmentName = (payloads.first() as FormPayload).departmentName
                holder.setLabel(departmentName)
            }
        } else {
            // With no payload, the base implementation falls through to the two-argument
            // onBindViewHolder for a full bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (FieldType.fromCode(viewType)) {
            TITLE ->
                InfoViewHolder(
                    inflater.inflate(LayoutIds.itemTitleMessage, parent, false),
                    theme
                )

            INPUT ->
                TextFieldViewHolder(
                    inflater.inflate(LayoutIds.itemInput, parent, false),
                    theme
                )

            BUTTON ->
                ButtonViewHolder(
                    inflater.inflate(LayoutIds.itemButton, parent, false),
                    theme
                )

            DEPARTMENT_PICKER ->
                ChoiceViewHolder(
                    inflater.inflate(LayoutIds.itemPicker, parent, false),
                    theme
                )

            GDPR_CHECKBOX ->
                GdprViewHolder(
                    inflater.inflate(LayoutIds.itemCheckbox, parent, false),
                    theme
                )
        }
    }

    fun addGdprCheckbox() {
        val position = items.indexOfFirst { it.type == GDPR_CHECKBOX }
        if (position < 0) return
        // Sends a payload with no name, so the GDPR holder's only reaction is to restore its
        // default colour. Does nothing when the form has no GDPR_CHECKBOX row.
        notifyItemChanged(position, FormPayload())
    }

    /**
     * Adds fixed rows around the caller's fields, so itemCount is always data.size + 2, even for
     * an empty list.
     */
    fun setItems(data: List<FormField>) {
        items.clear()
        items.add(FormField(TITLE))
        items.addAll(data)
        items.add(FormField(BUTTON))
        notifyDataSetChanged()
    }

    fun setDepartment(id: Int, name: String) {
        val position = items.indexOfFirst {
            it.type == DEPARTMENT_PICKER
        }
        if (position < 0) return
        // Updates only the first DEPARTMENT_PICKER row, and only through the payload path. Does
        // nothing when the form has no such row.
        notifyItemChanged(position, FormPayload(id, name))
    }

    fun setTheme(theme: HCTheme) {
        this.theme = theme
        notifyDataSetChanged()
    }

    /**
     * Extra space below the TITLE row only: 22dp converted to pixels for the screen density. Every
     * other type gets 0.
     */
    override fun getBottomSpacing(position: Int): Int {
        val itemOffset = when (items[position].type) {
            TITLE -> 22
            else -> 0
        }
        return ContextUtils.dpToPx(context, itemOffset)
    }

    /**
     * TITLE rows get 10dp, BUTTON rows 14dp and all field rows 18dp, each converted to pixels.
     */
    override fun getItemOffset(position: Int): Int {
        val itemOffset = when (items[position].type) {
            TITLE -> 10
            BUTTON -> 14
            else -> 18
        }
        return ContextUtils.dpToPx(context, itemOffset)
    }

    /**
     * Every FieldType is listed without an else. TITLE and the three field types get 10dp above,
     * and BUTTON gets 18dp, which sets the button further from the last field.
     */
    override fun getTopSpacing(position: Int): Int {
        val itemOffset = when (items[position].type) {
            TITLE,
            INPUT,
            DEPARTMENT_PICKER,
            GDPR_CHECKBOX -> 10
            BUTTON -> 18
        }
        return ContextUtils.dpToPx(context, itemOffset)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The type's code serves as the view type. fromCode turns it back into a FieldType in both
     * onCreateViewHolder and onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type.code
    }

    class FormPayload(
        departmentId: Int = -1,
        val departmentName: String? = null
    )

    /**
     * The adapter never calls these methods itself. It only hands the listener to the holders in
     * onBindViewHolder.
     */
    interface FormActions {
        fun updateInputItem(key: FormField, isValid: Boolean)
        fun onPickDepartment()
        fun onFormAction(key: FormField.HintKey)
        fun onDepartmentSelected(id: String, name: String)
        fun onInputChanged(data: String)
    }
}
