package customer.model

import com.synevik.library.repository.models.remote.customer.NTag
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every section defaults to null, so each one needs a null check.
 */
data class NCustomerInfoResponse(
    @c_2("user_path") val userPath: NUserPath? = null,
    @c_2("device") val device: NDevice? = null,
    @c_2("tags") val tags: List<NTag>? = null,
    @c_2("notes") val notes: String? = null,
    @c_2("color") val color: String? = null
)
