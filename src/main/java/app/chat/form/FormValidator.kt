/*
 * Checks collected answers against the form fields and reports at most one outcome to the listener
 * per validateAndNotify call. setItems supplies the fields and derives whether consent is
 * required, and callers fill answers, consentChecked and selectedDepartment beforehand. Checks run
 * in a fixed order: input fields in list order, then consent, then department. The first failure
 * ends the call.
 */
package app.chat.form

import form2.FormField

class FormValidator {
    interface ValidationListener {
        fun onFormComplete()
        fun onItemInvalid(item: FormField, validationResult: ValidationResult)
        fun onRequirementNotMet(type: FormField.FieldType, validationResult: ValidationResult)
    }

    enum class ValidationResult {
        NONE, REQUIRED, VALIDATION
    }

    /**
     * Keyed by field key; a null answer counts as blank.
     */
    val answers: MutableMap<String, String?> = HashMap()
    private var listener: ValidationListener? = null

    private var items: List<FormField>? = null
    private var gdprRequired = false
    var consentChecked = false

    var selectedDepartment: String? = null

    private fun findGdprRequired(items: List<FormField>): Boolean {
        val gdprItem = items.firstOrNull { it.type == FormField.FieldType.GDPR_CHECKBOX }
        return gdprItem?.isRequired ?: false
    }

    private fun validateItem(item: FormField, answer: String?): ValidationResult {
        // A blank answer passes unless the field is required, which yields REQUIRED.
        if (answer.isNullOrBlank()) {
            return if (item.isRequired) ValidationResult.REQUIRED else ValidationResult.NONE
        }

        val itemDescription = item.description
        if (itemDescription == null) {
            return ValidationResult.NONE
        }

        // The description is used as a regex that must match the whole answer: with \d{4}, "1234"
        // gives NONE and "12345" gives VALIDATION.
        val isValid = Regex(itemDescription).matches(answer)
        return if (isValid) ValidationResult.NONE else ValidationResult.VALIDATION
    }

    fun getItems(): List<FormField> {
        return items ?: emptyList()
    }

    fun putAnswer(key: String, answer: String?) {
        answers[key] = answer
    }

    fun setItems(items: List<FormField>) {
        this.items = items
        gdprRequired = findGdprRequired(items)
    }

    fun setValidationListener(listener: ValidationListener) {
        this.listener = listener
    }

    fun validateAndNotify() {
        val allItems = items
        // No fields, or none set yet, counts as complete.
        if (allItems.isNullOrEmpty()) {
            listener?.onFormComplete()
            return
        }

        val departmentPickerItem = allItems.firstOrNull { it.type == FormField.FieldType.DEPARTMENT_PICKER }
        allItems.filter {
            it.type != FormField.FieldType.DEPARTMENT_PICKER &&
                    it.type != FormField.FieldType.GDPR_CHECKBOX
        }.forEach { formItem ->
            if (formItem.type == FormField.FieldType.INPUT) {
                val answer = answers[formItem.key]
                val validationResult = validateItem(formItem, answer)
                if (validationResult != ValidationResult.NONE) {
                    listener?.onItemInvalid(formItem, validationResult)
                    return
                }
            }
        }

        // Consent is checked only after every input has passed.
        if (!consentChecked && gdprRequired) {
            listener?.onRequirementNotMet(FormField.FieldType.GDPR_CHECKBOX, ValidationResult.REQUIRED)
            return
        }

        // A picker that is absent or optional never blocks completion.
        if (departmentPickerItem != null && selectedDepartment == null && departmentPickerItem.isRequired) {
            listener?.onRequirementNotMet(FormField.FieldType.DEPARTMENT_PICKER, ValidationResult.REQUIRED)
            return
        }

        listener?.onFormComplete()
    }
}
