/*
 * Loads one category's saved responses from the repository into LiveData for PeldaVelFragment to
 * observe.
 */
package app.privario

import androidx.lifecycle.MutableLiveData
import app.repository.Repository
import app.saved.SavedResponse
import app.ui.BaseViewModel
import kotlinx.coroutines.launch

class PeldaVelViewModel(
    repository: Repository
) : BaseViewModel(repository) {

    val responses: MutableLiveData<List<SavedResponse>> = MutableLiveData()

    fun loadResponses(category: Int) {
        launch {
            try {
                responses.value = repository.getPeldaVel(category)
            } catch (e: Exception) {
                // Any failure publishes an empty list, so observers still get a value and show no
                // rows.
                responses.value = emptyList()
            }
        }
    }
}
