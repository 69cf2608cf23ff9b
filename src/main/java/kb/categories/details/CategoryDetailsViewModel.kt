/*
 * Loads one knowledge-base category from the repository, maps it into a flat list of article
 * items, and publishes that list and a load state through two LiveData fields that the fragment
 * observes.
 */
package kb.categories.details

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.repository2.Repository
import com.synevik.library.repository.models.mappers.categories.CategoryDetailBlockMapper
import kotlinx.coroutines.launch
import app.knowledgebase.models.ArticleItem
import ui.base.BaseViewModel

class CategoryDetailsViewModel(
    context: Context,
    repository: Repository
) : BaseViewModel(context, repository) {

    private val stateLiveData: MutableLiveData<CategoryDetailsState> = MutableLiveData()
    val state: MutableLiveData<CategoryDetailsState> get() = stateLiveData

    private val categoriesLiveData: MutableLiveData<List<ArticleItem>> = MutableLiveData()
    val categories: MutableLiveData<List<ArticleItem>> get() = categoriesLiveData

    fun loadCategoryDetails(categoryId: Int) {
        // Negative ids, such as the fragment's -1 default, return without emitting any state.
        if (categoryId < 0) return
        launch {
            try {
                stateLiveData.value = CategoryDetailsState.Loading
                val categoryItem = repository.getKbCategory(categoryId)
                val blocks = CategoryDetailBlockMapper().map(categoryItem)
                // The list is set before the state, so observers see the new items before the
                // state changes. An empty list gives Empty, and anything else gives Content.
                categoriesLiveData.value = blocks
                if (blocks.isEmpty()) {
                    stateLiveData.value = CategoryDetailsState.Empty
                } else {
                    stateLiveData.value = CategoryDetailsState.Content
                }
            } catch (e: Exception) {
                // An exception from either the fetch or the mapping lands here and leaves the
                // previous list in place.
                stateLiveData.value = CategoryDetailsState.Error
            }
        }
    }
}
