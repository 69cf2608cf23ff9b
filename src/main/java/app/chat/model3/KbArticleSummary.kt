/*
 * Gson-mapped id, preview and title of a knowledge-base article; the secondary constructor copies
 * those three fields straight from a KbArticle.
 */
package app.chat.model3

import app.knowledgebase.models.KbArticle
import com.google.gson.annotations.SerializedName

data class KbArticleSummary(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("preview") val preview: String = "",
    @SerializedName("title") val title: String = ""
) {
    constructor(article: KbArticle): this(article.id, article.preview, article.title)

    override fun toString(): String {
        return "KbOutModel(id=$id, preview=$preview, title=$title)"
    }
}
