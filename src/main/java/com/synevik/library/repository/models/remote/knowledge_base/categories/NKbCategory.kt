package com.synevik.library.repository.models.remote.knowledge_base.categories

import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection

/**
 * A knowledge-base category with its articles and sections.
 */
class NKbCategory(
    val id: Int = 0,
    val title: String = "",
    val slug: String = "",
    val position: Int = 0,
    val description: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val authorName: String? = null,
    val authorAvatar: String? = null,
    val iconUrl: String? = null,
    val color: String? = null,
    val language: String? = null,
    val parentId: Int? = null,
    val articles: List<NKbArticle> = emptyList(),
    val sections: List<NKbSection> = emptyList()
)
