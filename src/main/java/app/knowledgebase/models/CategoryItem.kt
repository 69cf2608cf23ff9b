package app.knowledgebase.models

/**
 * A knowledge-base category with its own articles and its sections.
 */
class CategoryItem(
    val id: Int,
    val title: String,
    val slug: String,
    val position: Int,
    val description: String?,
    val createdAt: String?,
    val updatedAt: String?,
    val authorName: String?,
    val authorAvatar: String?,
    val iconUrl: String?,
    val color: String?,
    val language: String?,
    val parentId: Int?,
    val articles: List<KbArticle>,
    val sections: List<KbSection>
)
