package customer.model

import com.synevik.library.repository.models.time.TimeData
import com.google.gson.annotations.SerializedName as c_2

/**
 * data values are typed Any, so each entry needs a cast.
 */
data class NUserAction(
    @c_2("id") val id: Int = 0,
    @c_2("name") val name: String = "",
    @c_2("data") val data: Map<String, Any>? = null,
    @c_2("created_at") val createdAt: TimeData? = null
)
