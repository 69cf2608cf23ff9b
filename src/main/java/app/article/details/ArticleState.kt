/*
 * Models the article screen as loading, failed, or loaded with its KbArticle.
 */
package app.article.details

import app.knowledgebase.models.KbArticle

internal sealed class ArticleState {
    object Loading : ArticleState()
    object Error : ArticleState()
    class Loaded(val article: KbArticle) : ArticleState()
}
