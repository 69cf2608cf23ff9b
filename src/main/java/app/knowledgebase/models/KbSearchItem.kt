package app.knowledgebase.models

/**
 * One result of a knowledge-base search.
 */
sealed class KbSearchItem {
    class CategoryItem(val category: app.knowledgebase.models.CategoryItem) : KbSearchItem()
    class SectionItem(val section: KbSection) : KbSearchItem()
    class ArticleItem(val article: KbArticle) : KbSearchItem()
}
