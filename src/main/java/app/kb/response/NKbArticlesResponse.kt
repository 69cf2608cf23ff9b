/*
 * Holds a Gson response: the article list under "data" and a "success" flag, defaulting to empty
 * and false.
 */
package app.kb.response

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle

data class NKbArticlesResponse(
    @SerializedName("data")
    val data: List<NKbArticle> = emptyList(),
    @SerializedName("success")
    private val success: Boolean = false,
)
