/*
 * Loads one knowledge-base article from the repository and publishes its progress as ArticleState
 * through LiveData. It keeps the loaded article and its author id for the fragment's avatar, menu
 * and image preview. Ratings go to the repository for the stored articleId.
 */
package synevik.kbarticle

import app.chat.Agent
import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.repository2.Repository
import app.ui.extensions.DateTimeUtils
import app.knowledgebase.models.KbArticle
import kotlinx.coroutines.launch
import ui.base.BaseViewModel

class ArticleViewModel(
    context: Context,
    repository: Repository
) : BaseViewModel(context, repository) {

    private val articleState = MutableLiveData<ArticleState>()
    /**
     * Stays -1 when the article has no author. The author is resolved on each read through
     * getChatOrDefault.
     */
    private var authorId: Int = -1

    var articleId: Int = -1
        private set

    var currentArticle: KbArticle? = null
        private set

    val formattedDate: Long
        get() = DateTimeUtils.parseToMillis(currentArticle?.date, "yyyy-MM-dd HH:mm")

    val author: Agent?
        get() = getChatOrDefault(authorId)

    val articleStateLiveData: MutableLiveData<ArticleState>
        get() = articleState

    fun loadArticle(articleId: Int) {
        this.articleId = articleId
        launch {
            articleState.value = ArticleState.Loading
            try {
                val article = repository.getKbArticle(articleId)
                // These fields are set before Loaded is posted, so observers that read author or
                // currentArticle get the new article.
                authorId = article.authorId ?: -1
                currentArticle = article
                articleState.value = ArticleState.Loaded(article)
            } catch (e: Exception) {
                e.printStackTrace()
                articleState.value = ArticleState.Error
            }
        }
    }

    fun rateArticle(score: Int) {
        launch {
            try {
                // Uses the id from the last loadArticle call, or -1 if loadArticle has not been
                // called.
                repository.rateArticle(articleId, score)
            } catch (e: Exception) {
                // Rating failures are ignored
            }
        }
    }
}
