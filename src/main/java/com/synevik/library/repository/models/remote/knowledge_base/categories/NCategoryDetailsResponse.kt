package com.synevik.library.repository.models.remote.knowledge_base.categories

/**
 * Answer of GET /api/category/{id}: {"data": category}.
 */
class NCategoryDetailsResponse(val data: NKbCategory = NKbCategory())
