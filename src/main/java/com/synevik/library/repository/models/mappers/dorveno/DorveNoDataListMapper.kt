/*
 * Converts setting items into form fields using one shared item mapper.
 */
package com.synevik.library.repository.models.mappers.dorveno

import com.synevik.library.repository.models.remote.application.dorveno.NDorveNoSettingItem
import form2.FormField

internal class DorveNoDataListMapper {
    suspend fun map(list: List<NDorveNoSettingItem>): List<FormField> {
        val mapper = DorveNoDataMapper()
        // Hidden items are dropped; survivors keep input order.
        return list.filter { it.visible }
            .map { mapper.map(it) }
    }
}
