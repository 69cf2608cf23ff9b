/*
 * Copies a remote article field by field into a KbArticle, filling a few fields with fixed values
 * when the source is null. Most fields pass through unchanged.
 */
package app.knowledgebase

import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import app.knowledgebase.models.KbArticle
import app.knowledgebase.models.KbRatingsCount

class ArticleMapper {
    suspend fun map(article: NKbArticle): KbArticle {
        // A null rating becomes -1, a null note becomes an empty string, and a null ratingsCount
        // stays null. Otherwise ratingsCount is wrapped in KbRatingsCount. status and
        // shortDescription are stored as their toString() text.
        return KbArticle(
            id = article.id,
            title = article.title,
            summary = article.summary,
            sortOrder = article.sortOrder,
            views = article.views,
            rating = article.rating?.toInt() ?: -1,
            sectionId = article.sectionId,
            content = article.content,
            authorId = article.authorId,
            authorName = article.authorName,
            authorAvatar = article.authorAvatar,
            createdAt = article.createdAt,
            updatedAt = article.updatedAt,
            status = article.status.toString(),
            url = article.url,
            shortDescription = article.shortDescription.toString(),
            tags = article.tags,
            languageId = article.languageId,
            note = article.note ?: "",
            isPublished = article.isPublished,
            keywords = article.keywords,
            link = article.link,
            ratingsCount = article.ratingsCount?.let { KbRatingsCount(it) }
        )
    }
}
