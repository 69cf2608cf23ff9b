package com.synevik.library.repository.models.remote.knowledge_base.rating

/**
 * Answer of POST /api/rating and PUT /api/rating/{id}: {"data":{"id","isVisible","rating","text"}}.
 */
class NRatingResponse(val data: NRatingData = NRatingData())

class NRatingData(
    val id: Int = 0,
    val isVisible: Boolean = true,
    val rating: Int = 0,
    val text: String? = null
)
