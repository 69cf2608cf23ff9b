/*
 * Builds a domain section from a network section, copying most fields directly and mapping nested
 * values into their domain types.
 */
package com.synevik.library.repository.models.mappers.sections

import com.synevik.library.repository.models.mappers.articles.KbArticlesListMapper
import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection
import app.knowledgebase.models.KbRatingsCount
import app.knowledgebase.models.KbSection

internal class KbSectionMapper {
    /**
     * A null ratingsCount stays null rather than being wrapped; the section's articles go through
     * the articles list mapper, so they arrive already converted.
     */
    suspend fun map(section: NKbSection): KbSection =
        KbSection(
            id = section.id,
            title = section.title,
            slug = section.slug,
            position = section.position,
            articlesCount = section.articlesCount,
            authors = section.authors,
            category = section.category,
            categorySlug = section.categorySlug,
            viewers = section.viewers,
            updatedAt = section.updatedAt,
            ratingsCount = section.ratingsCount?.let { KbRatingsCount(it) },
            createdAt = section.createdAt,
            articles = KbArticlesListMapper().map(section.articles)
        )
}
