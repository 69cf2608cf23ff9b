/*
 * Flattens a search response into one search item list, mapping its categories, sections and
 * articles with their list mappers and wrapping each result.
 */
package com.synevik.library.repository.models.mappers.search

import com.synevik.library.repository.models.mappers.articles.KbArticlesListMapper
import com.synevik.library.repository.models.mappers.categories.KbCategoriesListMapper
import com.synevik.library.repository.models.mappers.sections.KbSectionsListMapper
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchResponse
import app.knowledgebase.models.KbSearchItem

internal class KbSearchMapper {
    suspend fun map(response: NKbSearchResponse): List<KbSearchItem> {
        val categories = KbCategoriesListMapper().map(response.data.entities.categories)
        val sections = KbSectionsListMapper().map(response.data.entities.sections)
        val articles = KbArticlesListMapper().map(response.data.entities.articles)
        // Result holds categories first, then sections, then articles: 2 categories, 1 section and
        // 3 articles give six items, articles at indices 3 to 5.
        return categories.map { KbSearchItem.CategoryItem(it) } +
                sections.map { KbSearchItem.SectionItem(it) } +
                articles.map { KbSearchItem.ArticleItem(it) }
    }
}
