package app.search

import com.google.gson.annotations.SerializedName

/**
 * One saved response of a category.
 */
class SearchResult(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("text") val text: String = "",
)
