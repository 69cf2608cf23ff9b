/*
 * Fetches knowledge-base categories and runs searches through the repository in coroutines. It
 * publishes the results as LiveData, which the fragment observes.
 */
package ui.kb.categories

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.knowledgebase.models.CategoryItem
import app.knowledgebase.models.KbSearchItem
import app.repository2.Repository
import kotlinx.coroutines.launch
import ui.base.BaseViewModel

class CategoriesViewModel(
    context: Context,
    repository: Repository
) : BaseViewModel(context, repository) {

    private val _state = MutableLiveData<CategoriesState>()
    private val _categories = MutableLiveData<List<CategoryItem>>()
    private val _searchResults = MutableLiveData<List<KbSearchItem>>()

    val categories get() = _categories
    val searchResults get() = _searchResults

    fun loadCategories() {
        launch {
            try {
                // Loading is posted before the fetch. Empty or Loaded follows from the fetched
                // list, and any exception posts Error without changing the categories.
                _state.postValue(CategoriesState.Loading)

                val categories = repository.getKbCategories()
                _categories.postValue(categories)

                _state.postValue(if (categories.isEmpty()) {
                    CategoriesState.Empty
                } else {
                    CategoriesState.Loaded
                })
            } catch (e: Exception) {
                _state.postValue(CategoriesState.Error)
            }
        }
    }

    fun search(query: String) {
        launch {
            // Each call launches its own coroutine, so overlapping queries may finish in any
            // order, and the last one to finish sets the results.
            _searchResults.value = repository.searchKb(query)
        }
    }
}
