package app.knowledgebase.models

/**
 * A display row of a category: type 0 category header, 1 section header, 2 article, 3 "show more".
 */
class ArticleItem(
    val type: Int,
    val title: String = "",
    val slug: String = "",
    val position: Int = 0,
    val headerPosition: Int = 0,
    val sectionPosition: Int = 0,
    val isHidden: Boolean = false,
    val isLast: Boolean = false,
    val isFirstInCategory: Boolean = false,
    val showMoreCount: Int = 0,
    val id: Int = 0,
    val description: String? = null
) {
    // The names ArticleListAdapter reads the same row by.
    val itemType: Int get() = type
    val sectionKey: Int get() = sectionPosition
    val categoryId: Int get() = headerPosition
    val isInSection: Boolean get() = isHidden
    val itemCount: Int get() = showMoreCount
    val hasTopMargin: Boolean get() = isFirstInCategory
    val hasBottomMargin: Boolean get() = isLast
}
