/*
 * Turns a knowledge-base search response into a KbSearchResult by mapping categories, sections and
 * articles separately and then bundling the three lists.
 */
package app.search

import app.kb.models.KbCategory
import app.kb.models.KbSearchResult
import app.knowledgebase.models.KbSection
import app.knowledgebase.ArticleListMapper
import com.synevik.library.repository.models.mappers.sections.KbSectionMapper
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchEntities as KbSearchSource

class SearchMapper
{
    suspend fun map(source:KbSearchSource):KbSearchResult
    {
        val categories = source.categories.map {
            KbCategory(it)
        }

        // A new KbSectionMapper is built for each section, and Kotlin's map keeps the response
        // order.
        val sections = source.sections.map {
            KbSectionMapper().map(it)
        }

        // Articles go through one list-level call, unlike categories and sections, which are
        // converted item by item.
        val articles = ArticleListMapper().map(source.articles)

        return KbSearchResult(categories,sections,articles)
    }
}
