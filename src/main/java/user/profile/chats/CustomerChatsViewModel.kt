/*
 * Loads one customer's chats from the repository and publishes them, along with a loading state,
 * for the fragment to observe.
 */
package user.profile.chats

import androidx.lifecycle.MutableLiveData
import app.chat.Chat
import app.repository.Repository
import app.ui.BaseViewModel
import com.synevik.library.repository.models.LoadingState
import kotlinx.coroutines.launch

class CustomerChatsViewModel(

    repository: Repository

) : BaseViewModel(repository) {

    private val chatsLiveData: MutableLiveData<List<Chat>> = MutableLiveData()
    val chats: MutableLiveData<List<Chat>> get() = chatsLiveData

    private val loadingStateLiveData: MutableLiveData<LoadingState<Any>> = MutableLiveData()
    val loadingState: MutableLiveData<LoadingState<Any>>
        get() = loadingStateLiveData

    /**
     * Posts Loading first, then the chat list, then Loaded, so observers have the list by the time
     * the state reports done. On any exception only an Error carrying the exception's message is
     * posted, and the previous list stays as it was.
     */
    fun loadCustomerChats(customerId: Int) {
        launch {
            try {
                loadingStateLiveData.value = LoadingState.Loading(SOURCE)
                val items = repository.loadCustomerChatsAsync(customerId)
                chatsLiveData.value = items
                loadingStateLiveData.value = LoadingState.Loaded(Any(), SOURCE)
            } catch (e: Exception) {
                loadingStateLiveData.value = LoadingState.Error(SOURCE, e.localizedMessage)
            }
        }
    }

    companion object {

        /**
         * Source tag attached to every loading state this view model posts.
         */
        private const val SOURCE = "chats"

    }

}
