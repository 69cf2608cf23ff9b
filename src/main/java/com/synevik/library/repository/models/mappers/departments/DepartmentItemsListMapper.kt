/*
 * Converts a list of remote departments into TitledItems in the same order, reusing one
 * DepartmentItemMapper for every entry.
 */
package com.synevik.library.repository.models.mappers.departments

import com.synevik.library.repository.models.remote.departments.NDepartment
import app.model.labeled.TitledItem

internal class DepartmentItemsListMapper {
    suspend fun map(list: List<NDepartment>): List<TitledItem> =
        DepartmentItemMapper().let { mapper -> list.map { mapper.map(it) } }
}
