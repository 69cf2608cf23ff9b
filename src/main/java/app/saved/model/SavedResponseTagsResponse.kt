package app.saved.model

import app.search.CategoryData
import com.google.gson.annotations.SerializedName

/**
 * Body of GET new-api/agent/saved-response-tag.
 */
class SavedResponseTagsResponse(
    @SerializedName("categories") val categories: List<CategoryData> = emptyList(),
)
