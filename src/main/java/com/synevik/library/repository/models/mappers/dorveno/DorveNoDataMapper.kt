package com.synevik.library.repository.models.mappers.dorveno

import com.synevik.library.repository.models.remote.application.dorveno.NDorveNoSettingItem
import form2.FormField

/**
 * One server pre-chat field as a form field: its attribute is the key, its phrase the hint.
 */
internal class DorveNoDataMapper {
    fun map(item: NDorveNoSettingItem): FormField =
        FormField(item.phraseKey, item.attribute, item.required, 1, null).apply {
            hintType = FormField.HintKey.fromValue(item.attribute)
        }
}
