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
     * Publishes the id the repository returns, not the requested one, so observers change only
     * after a successful request.
     */
    fun setChatStatus(statusId: Int) {
        launch {
            try {
                statusLiveData.value = repository.setChatStatus(chatId, statusId)
            } catch (e: Exception) {
                // A failed request leaves the current status untouched.
            }
        }
    }

}
