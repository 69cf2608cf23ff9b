/*
 * Loads one knowledge base article from the repository and publishes its progress as ArticleState
 * values through LiveData. It also sends ratings for the loaded article back to the repository and
 * exposes the loaded article's author and update time to the fragment.
 */
package app.article.details

import androidx.lifecycle.MutableLiveData
import app.knowledgebase.models.KbArticle
import app.repository.Repository
import app.ui.BaseViewModel
import app.ui.extensions.DateTimeUtils
import kotlinx.coroutines.launch

internal class ArticleViewModel(repository: Repository) : BaseViewModel(repository) {

    /**
     * Set only after a successful load, so ratings use the id the repository returned; it stays -1
     * until then.
     */
    private var loadedArticleId: Int = -1
    /**
     * Recorded synchronously before the coroutine starts, even if the load later fails.
     */
    var requestedArticleId: Int = -1
        private set
    /**
     * Parses the loaded article's updatedAt with the pattern yyyy-MM-dd HH:mm.
     */
    val articleDate: Long
        get() = DateTimeUtils.parseToMillis(selectedArticle?.updatedAt, "yyyy-MM-dd HH:mm")
    /**
     * Recomputed on each read from the current article's author id.
     */
    val author
        get() = findConversation(selectedArticle?.authorId)

    private var selectedArticle: KbArticle? = null
    val stateLiveData: MutableLiveData<ArticleState> get() = articleState
    private val articleState = MutableLiveData<ArticleState>()

    fun loadArticle(articleId: Int) {
        requestedArticleId = articleId
        launch {
            // Loading is posted before the repository call so observers show the placeholder
            // first; any exception then becomes Error.
            articleState.value = ArticleState.Loading
            try {
                val article = repository.getKbArticle(articleId)
                loadedArticleId = article.id
                selectedArticle = article
                articleState.value = ArticleState.Loaded(article)
            } catch (ex: Exception) {
                ex.printStackTrace()
                articleState.value = ArticleState.Error
            }
        }
    }

    fun rateArticle(rating: Int) {
        launch {
            try {
                // Failures are only logged; the UI receives no state change.
                repository.rateArticle(loadedArticleId, rating)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
