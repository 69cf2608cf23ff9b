package app.search

import com.google.gson.annotations.SerializedName

/**
 * A saved-response tag (category) with its responses, as the server sends it.
 */
class CategoryData(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("responses") val responses: List<SearchResult> = emptyList(),
)
