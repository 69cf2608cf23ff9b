/*
 * Copies a remote department's code and title into a TitledItem, converting or checking nothing
 * else.
 */
package com.synevik.library.repository.models.mappers.departments

import com.synevik.library.repository.models.remote.departments.NDepartment
import app.model.labeled.TitledItem

internal class DepartmentItemMapper {
    suspend fun map(department: NDepartment): TitledItem {
        return TitledItem(
            code = department.code,
            title = department.title
        )
    }
}
