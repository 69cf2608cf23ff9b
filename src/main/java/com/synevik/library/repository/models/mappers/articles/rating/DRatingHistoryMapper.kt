/*
 * Converts a network rating record into a RatingHistoryItem by copying its id, visibility flag,
 * rating and text field for field.
 */
package com.synevik.library.repository.models.mappers.articles.rating

import app.knowledgebase.models.RatingHistoryItem
import com.synevik.library.repository.models.remote.knowledge_base.rating.NRatingData

class DRatingHistoryMapper {
    suspend fun map(data: NRatingData): RatingHistoryItem {
        return data.run {
            RatingHistoryItem(
                id = id,
                isVisible = isVisible,
                rating = rating,
                text = text
            )
        }
    }
}
