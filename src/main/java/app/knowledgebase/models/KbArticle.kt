/*
 * Holds a knowledge-base article as plain fields plus derived read-only aliases. slug falls back
 * to an empty string when link is null. date prefers updatedAt: with updatedAt null and createdAt
 * set, date returns createdAt. right is the only mutable field.
 */
package app.knowledgebase.models

/**
 * A knowledge-base article. right holds the rating the current user gave it, when stored.
 */
class KbArticle(
    val id: Int,
    val title: String,
    val summary: String?,
    val sortOrder: Int,
    val views: Int,
    val rating: Int,
    val sectionId: Int?,
    val content: String?,
    val authorId: Int?,
    val authorName: String?,
    val authorAvatar: String?,
    val createdAt: String?,
    val updatedAt: String?,
    val status: String,
    val url: String?,
    val shortDescription: String,
    val tags: List<String>?,
    val languageId: Int?,
    val note: String,
    val isPublished: Boolean,
    val keywords: List<String>?,
    val link: String?,
    val ratingsCount: KbRatingsCount?
) : java.io.Serializable {
    /**
     * Not a constructor parameter, so every new article starts with null here.
     */
    var right: Int? = null

    val position: Int
        get() = sortOrder

    val slug: String
        get() = link.orEmpty()

    val subtitle: String?
        get() = summary

    val description: String?
        get() = summary

    val date: String?
        get() = updatedAt ?: createdAt

    val preview: String
        get() = shortDescription
}
