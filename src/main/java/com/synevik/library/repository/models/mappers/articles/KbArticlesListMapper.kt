/*
 * Maps a list of NKbArticle to KbArticle in the same order and uses one KbArticleMapper per call;
 * an empty list gives an empty list.
 */
package com.synevik.library.repository.models.mappers.articles

import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import app.knowledgebase.models.KbArticle

internal class KbArticlesListMapper {

    suspend fun map(list: List<NKbArticle>): List<KbArticle> {
        val kbArticleMapper = KbArticleMapper()

        return list.map { kbArticleMapper.map(it) }
    }
}
