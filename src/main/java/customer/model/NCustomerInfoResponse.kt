/*
 * Gson model for customer info: path, device, tags, notes and color, each nullable so that a
 * missing key can stay null.
 */
package customer.model

import com.synevik.library.repository.models.remote.customer.NTag
import com.google.gson.annotations.SerializedName

data class NCustomerInfoResponse(
    @SerializedName("user_path") val userPath: NUserPath? = null,
    @SerializedName("device") val device: NDevice? = null,
    @SerializedName("tags") val tags: List<NTag>? = null,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("color") val color: String? = null
)
