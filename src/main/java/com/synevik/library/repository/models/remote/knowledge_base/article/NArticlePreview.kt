package com.synevik.library.repository.models.remote.knowledge_base.article

/**
 * Answer of GET /api/article/{id}/link: {"title","content"}.
 */
class NArticlePreview(
    val title: String = "",
    val content: String = ""
)
