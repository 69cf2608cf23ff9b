package app.kb.models

import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory

/**
 * A knowledge-base category as the search and category lists show it.
 */
class KbCategory(
    val id: Int,
    val title: String,
    val slug: String,
    val position: Int,
    val articleCount: Int
) {
    constructor(category: NKbCategory) :
        this(category.id, category.title, category.slug, category.position, category.articles.size)
}
