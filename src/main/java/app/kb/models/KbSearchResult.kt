package app.kb.models

import app.knowledgebase.models.KbArticle
import app.knowledgebase.models.KbSection

/**
 * The categories, sections and articles found by a knowledge-base search.
 */
class KbSearchResult(
    val categories: List<KbCategory>,
    val sections: List<KbSection>,
    val articles: List<KbArticle>
) {
    val isEmpty: Boolean
        get() = categories.isEmpty() && sections.isEmpty() && articles.isEmpty()
}
