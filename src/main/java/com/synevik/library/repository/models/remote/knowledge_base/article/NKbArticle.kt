package com.synevik.library.repository.models.remote.knowledge_base.article

import com.synevik.library.repository.models.remote.knowledge_base.NKbRatingsCount

/**
 * A knowledge-base article as GET /api/article/{id} and the category answers send it.
 */
class NKbArticle(
    val id: Int = 0,
    val title: String = "",
    val summary: String? = null,
    val sortOrder: Int = 0,
    val views: Int = 0,
    val rating: Int? = null,
    val sectionId: Int? = null,
    val content: String? = null,
    val authorId: Int? = null,
    val authorName: String? = null,
    val authorAvatar: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val status: String? = null,
    val url: String? = null,
    val shortDescription: String? = null,
    val tags: List<String>? = null,
    val languageId: Int? = null,
    val note: String? = null,
    val isPublished: Boolean = true,
    val keywords: List<String>? = null,
    val link: String? = null,
    val ratingsCount: NKbRatingsCount? = null
)
