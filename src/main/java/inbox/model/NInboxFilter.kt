package inbox.model

import com.google.gson.annotations.SerializedName

/**
 * One filter of an inbox: a chat parameter, a condition ("eq"/"or") and the values.
 */
class NInboxFilter(
    @SerializedName("parameter") val parameter: String? = null,
    @SerializedName("condition") val condition: String? = null,
    @SerializedName("data") val data: List<NInboxFilterData> = emptyList(),
)
