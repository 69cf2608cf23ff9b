package com.synevik.library.repository.models.remote.knowledge_base.categories

/**
 * Answer of GET api/category: {"data":[category, ...]}.
 */
class NKbCategoriesResponse(val data: List<NKbCategory> = emptyList())
