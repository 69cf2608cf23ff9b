/*
 * Gson wrapper for a response that carries a list of NKbSection items under "data" and a "success"
 * flag.
 */
package app.sections

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection

data class NKbSectionResponse(
    @SerializedName("data")
    val data: List<NKbSection> = emptyList(),
    @SerializedName("success")
    val success: Boolean = false
)
