/*
 * Shares repository-backed state among screen view models and acts as their coroutine scope on the
 * main thread, cancelled when the model is cleared.
 */
package app.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.chat.Agent
import app.repository.Repository
import app.user.ChatUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

abstract class BaseViewModel(protected val repository: Repository) : ViewModel(),
    CoroutineScope {

    val title: String = repository.domainRepository.get().orEmpty()

    /**
     * Read once at construction, so isEnabled keeps this value even if the login state changes
     * later.
     */
    private val enabled = repository.isLoggedIn()

    val isEnabled: Boolean
        get() = enabled

    val state: LiveData<ChatUser?> = repository.getCurrentUser()

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings; cancel() in
     * onCleared stops them all.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    override fun onCleared() {
        super.onCleared()
        cancel()
    }

    /**
     * Returns null for a null id without querying the repository.
     */
    fun findConversation(assignedId: Int?): Agent? = assignedId?.let { repository.getCustomerById(it) }

    fun getCurrentConversation(): Agent {
        return repository.getCustomerById(repository.secureRepository.userId)
    }

    /** Hooks the screens' view models override; no-ops here. */
    open fun onResumeRefresh() {}

    open fun onActivated() {}

    fun isActive(): Boolean {
        return repository.isNotificationsEnabled()
    }

}
