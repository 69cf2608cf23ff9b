/*
 * Maps a list of network categories to CategoryItems in the same order, creating one
 * KbCategoryMapper per call and using it for every element.
 */
package com.synevik.library.repository.models.mappers.categories

import app.knowledgebase.models.CategoryItem
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory

class KbCategoriesListMapper {
    suspend fun map(categories: List<NKbCategory>): List<CategoryItem> {
        val testMapper = KbCategoryMapper()
        return categories.map { testMapper.map(it) }
    }
}
