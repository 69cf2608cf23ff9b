/*
 * Loads a customer's chat state for a profile screen and keeps a presence value updated from
 * socket events. loadCustomerInfo must run first: it stores two ids from the ChatSummary, passes
 * them to the repository's socket settings, and fetches the info while loadingState moves from
 * Loading to Loaded or Error, each tagged "user". Socket callbacks then write presence with
 * postValue, which may be called from any thread. The public getters return the same mutable
 * objects as the private fields.
 */
package customer.profile

import androidx.lifecycle.MutableLiveData
import app.chat.model.PresenceState
import app.chat.model2.ChatState
import app.chat.model2.ChatSummary
import app.events.UserChangedEvent
import app.repository.Repository
import app.repository.SocketRepository
import app.ui.BaseViewModel
import com.synevik.library.repository.models.LoadingState
import kotlinx.coroutines.launch

class CustomerProfileViewModel(repository: Repository) : BaseViewModel(repository),
    SocketRepository.SocketListener {

    val customerInfo: MutableLiveData<ChatState> get() = customerInfoData
    private val customerInfoData = MutableLiveData<ChatState>()

    private var customerId: Int = 0

    val presence: MutableLiveData<PresenceState> get() = presenceData
    private val presenceData = MutableLiveData<PresenceState>()

    val loadingState: MutableLiveData<LoadingState<Any>> get() = loadingStateData
    private val loadingStateData = MutableLiveData<LoadingState<Any>>()

    /**
     * Both stay 0 until loadCustomerInfo runs, and onCustomerChanged compares incoming ids against
     * primaryId.
     */
    private var primaryId: Int = 0
    private var secondaryId: Int = 0

    /**
     * Registered as soon as it is built and removed when the model is cleared, so socket callbacks
     * reach this model while it is active.
     */
    init {
        repository.socketRepository.addListener(this)
    }

    /**
     * Each activation sends the stored ids again; before loadCustomerInfo they are both 0.
     */
    override fun onActivated() {
        super.onActivated()

        repository.setSocketLimits(primaryId, secondaryId)
    }

    override fun onCleared() {
        repository.socketRepository.removeListener(this)
        super.onCleared()
    }

    fun loadCustomerInfo(data: ChatSummary) {
        primaryId = data.id
        secondaryId = data.unreadCount

        repository.setSocketParams(secondaryId, primaryId)
        launch {
            try {
                // On an exception, Error carries the message and customerInfo keeps whatever value
                // it had before.
                loadingStateData.value = LoadingState.Loading("user")
                val info = repository.getCustomerInfo(data.id)
                customerInfoData.value = info
                loadingStateData.value = LoadingState.Loaded(Any(), "user")
            } catch (e: Exception) {
                loadingStateData.value = LoadingState.Error("user", e.localizedMessage)
                e.printStackTrace()
            }
        }
    }

    /**
     * Events for other users are dropped; a null online flag returns without posting anything.
     */
    override fun onCustomerChanged(userChangedData: UserChangedEvent) {
        if (userChangedData.userId != primaryId) return

        if (userChangedData.hasOnline()) {
            presenceData.postValue(
                if (userChangedData.online ?: return) PresenceState.ONLINE
                else PresenceState.OFFLINE
            )
        }
    }

    /**
     * Every event is handled here, whatever its userId.
     */
    override fun onCustomerUpdated(userChangedData: UserChangedEvent) {
        // A null blocked flag returns early and also skips the unsubscribed check; if both flags
        // are set, two values are posted and observers may see only the second.
        if (userChangedData.hasBlocked()) {
            presenceData.postValue(
                if (userChangedData.blocked ?: return) PresenceState.BLOCKED
                else PresenceState.UNBLOCKED
            )
        }
        if (userChangedData.hasUnsubscribed()) {
            presenceData.postValue(
                if (userChangedData.unsubscribed ?: return) PresenceState.UNSUBSCRIBED
                else PresenceState.SUBSCRIBED
            )
        }
    }
}
