package inbox.model

import com.google.gson.annotations.SerializedName

/**
 * An inbox of the agent as GET new-api/agent/inbox sends it: a titled set of chat filters.
 */
class NFilterSection(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("subtitle") val subtitle: String? = null,
    @SerializedName("selected") val selected: Boolean = false,
    @SerializedName("scope") val scope: String? = null,
    @SerializedName("filters") val filters: List<NInboxFilter> = emptyList(),
)
