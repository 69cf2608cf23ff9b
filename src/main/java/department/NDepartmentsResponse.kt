/*
 * Gson wrapper whose data field holds the list of departments.
 */
package department

import com.google.gson.annotations.SerializedName

data class NDepartmentsResponse(
    @SerializedName("data")
    val data: List<NDepartmentData> = emptyList()
)
