/*
 * Converts one network category into a CategoryItem. It first converts the nested article and
 * section lists through their own list mappers. It then copies the scalar fields unchanged. The
 * method is suspend because both nested mappers are suspend.
 */
package com.synevik.library.repository.models.mappers.categories

import app.knowledgebase.models.CategoryItem
import com.synevik.library.repository.models.mappers.articles.KbArticlesListMapper
import com.synevik.library.repository.models.mappers.sections.KbSectionsListMapper
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory

class KbCategoryMapper {
    suspend fun map(category: NKbCategory): CategoryItem {
        // New list-mapper instances are created on every call, so nothing is shared between
        // categories.
        val articles = KbArticlesListMapper().map(category.articles)
        val sections = KbSectionsListMapper().map(category.sections)
        return category.run {
            CategoryItem(
                id = id,
                title = title,
                slug = slug,
                position = position,
                description = description,
                createdAt = createdAt,
                updatedAt = updatedAt,
                authorName = authorName,
                authorAvatar = authorAvatar,
                iconUrl = iconUrl,
                color = color,
                language = language,
                parentId = parentId,
                articles = articles,
                sections = sections
            )
        }
    }
}
