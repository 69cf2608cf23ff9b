package app.knowledgebase.models

/**
 * A rating the user gave an article, as the server confirmed it.
 */
class RatingHistoryItem(
    val id: Int,
    val isVisible: Boolean,
    val rating: Int,
    val text: String?
)
