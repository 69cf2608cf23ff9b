/*
 * Loading, loaded with its article, or failed: these states are what ArticleFragment renders.
 */
package synevik.kbarticle

import app.knowledgebase.models.KbArticle

sealed class ArticleState {
    object Loading : ArticleState()
    class Loaded(val article: KbArticle) : ArticleState()
    object Error : ArticleState()
}
