/*
 * Holds the category list for the categories screen in a LiveData and fills it from the repository
 * inside coroutines. loadResponses reads the stored categories, while reloadResponses first calls
 * loadPeldaVel and then reads them.
 */
package app.peldavel

import androidx.lifecycle.MutableLiveData
import app.repository.Repository
import app.saved.PeldaVelCategory
import app.ui.BaseViewModel
import kotlinx.coroutines.launch

class PeldaVelCategoriesViewModel(repository: Repository) : BaseViewModel(repository) {
    val responses = MutableLiveData<List<PeldaVelCategory>>()

    fun loadResponses() {
        launch {
            try {
                responses.value = repository.getPeldaVelCategories()
            } catch (exception: Exception) {
                // Any exception publishes an empty list, replacing the previous value.
                responses.value = emptyList()
            }
        }
    }

    fun reloadResponses() {
        launch {
            try {
                repository.loadPeldaVel()
                // If loadPeldaVel throws, this read is skipped and the list becomes empty.
                responses.value = repository.getPeldaVelCategories()
            } catch (exception: Exception) {
                responses.value = emptyList()
            }
        }
    }
}
