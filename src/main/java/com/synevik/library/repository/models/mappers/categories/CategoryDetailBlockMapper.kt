/*
 * Flattens a CategoryItem into one ordered list of ArticleItem rows. The list starts with a single
 * type 0 row for the category itself. Then, for each section, it adds a type 1 header, up to three
 * visible type 2 articles and any remaining articles as hidden type 2 rows. When a section has
 * more than three articles, a type 3 row follows with the hidden count. The category's own
 * articles come last as type 2 rows. The caller gets the rows in exactly this order.
 */
package com.synevik.library.repository.models.mappers.categories

import app.knowledgebase.models.ArticleItem
import app.knowledgebase.models.CategoryItem

class CategoryDetailBlockMapper {
    suspend fun map(category: CategoryItem): List<ArticleItem> {
        val items = mutableListOf<ArticleItem>()
        items.add(
            ArticleItem(
                type = 0,
                title = category.title,
                slug = category.slug,
                description = category.description
            )
        )
        // Take at most three articles. A section with 2 articles yields subList(0, 2), and one
        // with 7 yields subList(0, 3).
        category.sections.forEach { sectionItem ->
            val articles = sectionItem.articles.subList(
                0, if (sectionItem.articles.size >= 3) 3 else sectionItem.articles.size
            )
            // This is non-empty only when there are more than three articles. With 7 articles,
            // indices 3 to 6 become hidden.
            val hiddenArticles = if (sectionItem.articles.size - 3 > 0)
                sectionItem.articles.subList(3, sectionItem.articles.size)
            else emptyList()
            items.add(
                ArticleItem(
                    type = 1,
                    headerPosition = sectionItem.position,
                    title = sectionItem.title,
                    slug = sectionItem.slug
                )
            )
            // isLast marks the third visible article only when nothing is hidden. With 5 articles,
            // no visible row gets isLast.
            articles.forEachIndexed { articleIndex, article ->
                items.add(
                    ArticleItem(
                        type = 2,
                        id = article.id,
                        title = article.title,
                        slug = article.slug,
                        position = article.position,
                        isLast = articleIndex == articles.size - 1 && hiddenArticles.isEmpty()
                    )
                )
            }
            // Hidden rows carry sectionPosition so they can be matched to their section's type 3
            // row, which holds the same value.
            hiddenArticles.forEach { hiddenArticle ->
                items.add(
                    ArticleItem(
                        type = 2,
                        id = hiddenArticle.id,
                        title = hiddenArticle.title,
                        slug = hiddenArticle.slug,
                        position = hiddenArticle.position,
                        sectionPosition = sectionItem.position,
                        isHidden = true
                    )
                )
            }
            // This uses the same threshold as hiddenArticles, so showMoreCount always equals
            // hiddenArticles.size. For example, 7 articles give 4.
            if (sectionItem.articles.size > 3) {
                items.add(
                    ArticleItem(
                        type = 3,
                        showMoreCount = sectionItem.articles.size - 3,
                        sectionPosition = sectionItem.position
                    )
                )
            }
        }
        // An empty category.articles list adds nothing. A single article gets both
        // isFirstInCategory and isLast.
        category.articles.forEachIndexed { articleIndex, article ->
            items.add(
                ArticleItem(
                    type = 2,
                    id = article.id,
                    title = article.title,
                    slug = article.slug,
                    position = article.position,
                    isFirstInCategory = articleIndex == 0,
                    isLast = articleIndex == category.articles.size - 1
                )
            )
        }
        return items
    }

    companion object
}
