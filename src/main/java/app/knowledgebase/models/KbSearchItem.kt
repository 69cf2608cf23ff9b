package app.knowledgebase.models

/**
 * One result of a knowledge-base search.
 */
sealed class KbSearchItem {
    /**
     * The row above the results that shows how many there are.
     */
    object HeaderItem : KbSearchItem()
    class CategoryItem(val category: app.knowledgebase.models.CategoryItem) : KbSearchItem()
    class SectionItem(val section: KbSection) : KbSearchItem()
    class ArticleItem(val article: KbArticle) : KbSearchItem()
}
