package com.synevik.library.repository.models.remote.departments

/**
 * Answer of GET new-api/application/{appId}/departments:
 * {"data":{"departments":[{"code","title"}],"visibleDepartments":[...]}}.
 */
class NDepartmentsResponse(val data: NDepartmentsData = NDepartmentsData())

class NDepartmentsData(
    val departments: List<NDepartment> = emptyList(),
    val visibleDepartments: List<NDepartment> = emptyList()
)

class NDepartment(
    val code: Int = 0,
    val title: String = ""
)
