/*
 * Converts a network NKbArticle into a KbArticle by passing its fields positionally. The argument
 * order must therefore match the order of the KbArticle constructor parameters.
 */
package com.synevik.library.repository.models.mappers.articles

import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import app.knowledgebase.models.KbArticle
import app.knowledgebase.models.KbRatingsCount

class KbArticleMapper {

    suspend fun map(nKbArticle: NKbArticle): KbArticle {
        // A null rating becomes -1 and a null note becomes "". status and shortDescription go
        // through toString(), which yields the text "null" if they are null. ratingsCount is
        // wrapped in KbRatingsCount only when it is non-null, otherwise null is passed.
        return KbArticle(
            nKbArticle.id,
            nKbArticle.title,
            nKbArticle.summary,
            nKbArticle.sortOrder,
            nKbArticle.views,
            nKbArticle.rating ?: -1,
            nKbArticle.sectionId,
            nKbArticle.content,
            nKbArticle.authorId,
            nKbArticle.authorName,
            nKbArticle.authorAvatar,
            nKbArticle.createdAt,
            nKbArticle.updatedAt,
            nKbArticle.status.toString(),
            nKbArticle.url,
            nKbArticle.shortDescription.toString(),
            nKbArticle.tags,
            nKbArticle.languageId,
            nKbArticle.note ?: "",
            nKbArticle.isPublished,
            nKbArticle.keywords,
            nKbArticle.link,
            nKbArticle.ratingsCount?.let { KbRatingsCount(it) })
    }
}
