/*
 * Gson model of one logged user action with an id, name, creation time and free-form data map.
 */
package customer.model

import com.synevik.library.repository.models.time.TimeData
import com.google.gson.annotations.SerializedName

data class NUserAction(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("data") val data: Map<String, Any>? = null,
    @SerializedName("created_at") val createdAt: TimeData? = null
)
