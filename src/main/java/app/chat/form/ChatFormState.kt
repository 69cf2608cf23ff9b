/*
 * Works out which chat form fields still need input and whether a department choice is
 * outstanding. updateItems must run first: it stores the fields, builds the visible list through
 * filterVisibleItems and takes the required flag from the first department picker, clearing any
 * selection. The queries then read that state.
 */
package app.chat.form

import com.synevik.library.core.models.user.HCUser
import form2.FormField

class ChatFormState  {
    private val allItems = mutableListOf<FormField>()
    private val visibleItems = mutableListOf<FormField>()

    var departmentPickerPresent = false
        private set

    var departmentPickerRequired = false
        private set

    var selectedDepartment: String? = null

    // True while a required department picker has no selection yet
    fun isComplete(): Boolean = departmentPickerPresent && departmentPickerRequired && selectedDepartment == null

    fun filterVisibleItems(items: List<FormField>, user: HCUser?): List<FormField> {
        val filteredFormItems = items.filter { it.type.isInputLike }

        // With no user or attributes map, every input-like field stays visible.
        val attributesMap = user?.getAttributesMap() ?: return filteredFormItems
        val customData = user.getCustomData()

        val existingAttrs = if (customData == null) {
            attributesMap
        } else {
            // Custom data wins over attributes that share a key.
            attributesMap + customData
        }

        return filteredFormItems.filter { formField ->
            val fieldValue = existingAttrs[formField.key]?.toString()
            // A required field that is missing or blank in the merged map stays; one holding
            // "a@b", or any optional field, is dropped.
            if (fieldValue == null || fieldValue.isBlank()) {
                formField.isRequired
            } else false
        }
    }

    fun hasPendingFields(): Boolean = visibleItems.any { it.type != FormField.FieldType.DEPARTMENT_PICKER && it.type != FormField.FieldType.GDPR_CHECKBOX  } || isComplete()

    fun updateItems(items: List<FormField>, user: HCUser?) {
        allItems.clear()
        allItems.addAll(items)

        visibleItems.clear()
        visibleItems.addAll(filterVisibleItems(items, user))

        val departmentPickerField = items.firstOrNull { it.type == FormField.FieldType.DEPARTMENT_PICKER }
        departmentPickerPresent = departmentPickerField != null
        departmentPickerRequired = departmentPickerField?.isRequired ?: false
        selectedDepartment = null
    }

    /**
     * Returns the backing list itself, which the next updateItems refills.
     */
    fun getVisibleItems(): List<FormField> = visibleItems

}
