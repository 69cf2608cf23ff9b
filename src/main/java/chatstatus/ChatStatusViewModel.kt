package chatstatus

import androidx.lifecycle.MutableLiveData
import app.repository.Repository
import app.ui.BaseViewModel
import kotlinx.coroutines.launch

class ChatStatusViewModel(
    repository: Repository,
) : BaseViewModel(repository) {

    val statusLiveData = MutableLiveData<Int>()
    /**
     * Stays -1 until ChatStatusFragment.onCreate assigns it.
     */
    var chatId: Int = -1

    /**
     * Publishes the id the repository returns, not the requested one; a failed request
     * republishes the current id, so the rows are bound again and the spinner hides.
     */
    fun setChatStatus(statusId: Int) {
        launch {
            try {
                statusLiveData.value = repository.setChatStatus(chatId, statusId)
            } catch (e: Exception) {
                // A failed request republishes the current status untouched.
                statusLiveData.value?.let { statusLiveData.value = it }
            }
        }
    }

}
