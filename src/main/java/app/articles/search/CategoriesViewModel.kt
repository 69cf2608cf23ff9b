/*
 * Loads knowledge-base categories, sections, articles and search results from the repository
 * inside coroutines and publishes each into its own LiveData. Every launched load sets the shared
 * loadingState to Loading before the repository call, then to Loaded or Error after it. Search
 * runs only after a categories load has succeeded, tracked by categoriesLoaded.
 */
package app.articles.search

import androidx.lifecycle.MutableLiveData as d0_2
import app.chat.format.toStatusCode
import app.knowledgebase.models.KbArticle
import app.kb.models.KbCategory
import app.kb.models.KbContent
import app.kb.models.KbSearchResult
import app.repository.Repository
import app.ui.BaseViewModel
import com.synevik.library.repository.models.LoadingState
import kotlinx.coroutines.launch
import app.livedata.SingleLiveEvent

internal class CategoriesViewModel(
        repository: Repository
) : BaseViewModel(repository) {

    /**
     * Becomes true only after a successful categories load and is reset only by a 404, so other
     * failures keep its previous value.
     */
    private var categoriesLoaded = false

    val categories = d0_2<List<KbCategory>>()
    val sections = d0_2<KbContent>()
    val articles = d0_2<List<KbArticle>>()
    val searchResults = d0_2<KbSearchResult>()
    /**
     * All four loaders write to this one event, so overlapping loads replace each other's Loading,
     * Loaded and Error states.
     */
    val loadingState = SingleLiveEvent<LoadingState<Any>>()

    fun loadArticles(id: Int, page: Int) {
        launch {
            try {
                loadingState.setValue(LoadingState.Loading())
                this@CategoriesViewModel.articles.setValue(repository.getKbArticles(id, page))
                loadingState.setValue(LoadingState.Loaded(Any()))
            } catch (e: Exception) {
                loadingState.setValue(LoadingState.Error(message = e.localizedMessage))
            }
        }
    }

    fun loadCategories() {
        launch {
            try {
                loadingState.setValue(LoadingState.Loading())
                categories.setValue(repository.getKbCategories())
                loadingState.setValue(LoadingState.Loaded(Any()))
                categoriesLoaded = true
            } catch (e: Exception) {
                // A null status and any status other than 404 both report the exception message,
                // while only 404 gives the fixed not_found error and blocks later searches.
                when (toStatusCode(e)) {
                    null -> loadingState.setValue(LoadingState.Error(message = e.localizedMessage))
                    404 -> {
                        loadingState.setValue(LoadingState.Error("not_found", "not_found"))
                        categoriesLoaded = false
                    }
                    else -> loadingState.setValue(LoadingState.Error(message = e.localizedMessage))
                }
            }
        }
    }

    fun loadSections(id: Int) {
        launch {
            try {
                loadingState.setValue(LoadingState.Loading())
                // The two calls run one after the other, and if either throws, sections keeps its
                // old value.
                val section = repository.getKbSection(id)
                val articles = repository.getKbArticles(id)
                sections.setValue(KbContent(section, articles))
                loadingState.setValue(LoadingState.Loaded(Any()))
            } catch (e: Exception) {
                loadingState.setValue(LoadingState.Error(message = e.localizedMessage))
            }
        }
    }

    fun search(query: String) {
        // Search is only available once the categories have been loaded
        if(!categoriesLoaded) return
        launch {
            try {
                loadingState.setValue(LoadingState.Loading())
                // If the query fails, searchResults keeps the previous results and only
                // loadingState carries the error.
                searchResults.setValue(repository.searchKbArticles(query))
                loadingState.setValue(LoadingState.Loaded(Any()))
            } catch (e: Exception) {
                e.printStackTrace()
                loadingState.setValue(LoadingState.Error(message = e.localizedMessage))
            }
        }
    }

}
