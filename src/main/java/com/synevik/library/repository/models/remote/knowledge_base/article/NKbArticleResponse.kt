package com.synevik.library.repository.models.remote.knowledge_base.article

/**
 * {"data": article}
 */
class NKbArticleResponse(val data: NKbArticle = NKbArticle())
