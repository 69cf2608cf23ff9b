package inbox.model

import com.google.gson.annotations.SerializedName

/**
 * One condition of an inbox, e.g. parameter "chats.status", condition "eq", data [{"value": "1"}].
 */
class NInboxFilter(
    @SerializedName("parameter") val parameter: String? = null,
    @SerializedName("condition") val condition: String? = null,
    @SerializedName("data") val data: List<NInboxFilterData> = emptyList(),
)
