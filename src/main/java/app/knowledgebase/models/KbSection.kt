package app.knowledgebase.models

/**
 * A section of a knowledge-base category with its articles.
 */
class KbSection(
    val id: Int,
    val title: String,
    val slug: String,
    val position: Int,
    val articlesCount: Int,
    val authors: List<Int>,
    val category: Int,
    val categorySlug: String,
    val viewers: Int,
    val updatedAt: String,
    val ratingsCount: KbRatingsCount?,
    val createdAt: String,
    val articles: List<KbArticle>
)
