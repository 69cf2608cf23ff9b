/*
 * Maps every remote article with one shared ArticleMapper, then returns the results sorted by
 * ascending id through IdComparator.
 */
package app.knowledgebase

import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import app.knowledgebase.models.KbArticle

class ArticleListMapper {
    suspend fun map(articles: List<NKbArticle>): List<KbArticle> {
        val itemsMapper = ArticleMapper()
        val entities = articles.map {
            itemsMapper.map(it)
        }.sortedWith(IdComparator())
        return entities
    }
}
