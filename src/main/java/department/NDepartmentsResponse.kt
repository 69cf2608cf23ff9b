package department

import com.google.gson.annotations.SerializedName as c_2

/**
 * Defaults to an empty list, so NDepartmentsResponse() holds no departments.
 */
data class NDepartmentsResponse(
    @c_2("data")
    val data: List<NDepartmentData> = emptyList()
)
