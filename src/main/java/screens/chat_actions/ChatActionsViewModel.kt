/*
 * Holds one chat's action-screen state (status, assignee and department, read, blocked,
 * unsubscribed and snooze outcomes) as LiveData for the UI. Callers set the chat and user ids
 * first, because requests and socket filters read them. Repository calls run in launched
 * coroutines and post their outcomes. Socket events arrive through the listener registered at
 * construction and removed in onCleared, and are filtered by the stored ids.
 */
package screens.chat_actions

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.repository.Repository
import app.repository.SocketRepository
import app.status.AgentSession
import app.status.StatusInfo
import app.ui.BaseViewModel
import app.events.UserChangedEvent
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import kotlinx.coroutines.launch

class ChatActionsViewModel(
    repository: Repository
) : BaseViewModel(repository), SocketRepository.SocketListener {

    private val blockedState = MutableLiveData(false)
    private val unsubscribedState = MutableLiveData(false)
    /**
     * Stays -1 until setChatAndUserIds runs; onChatChanged compares incoming chat ids against this
     * value.
     */
    var chatId: Int = -1
    var userId: Int = -1
    var chatStatusId: Int = -1

    val chatInfoLiveData = MutableLiveData<AgentSession>()
    val statusLiveData = MutableLiveData<StatusInfo>()
    val readStateLiveData = MutableLiveData<Boolean>()
    /**
     * Public view of blockedState; it is exposed as MutableLiveData, so setUserBlocked writes
     * through it.
     */
    val blockedLiveData: MutableLiveData<Boolean> get() = blockedState
    val unsubscribedLiveData: MutableLiveData<Boolean> get() = unsubscribedState
    val chatToken = repository.domainRepository.get()
    val snoozeResultLiveData = MutableLiveData<Boolean>()

    init {
        repository.socketRepository.addListener(this)
    }

    fun hasChats(): Boolean {
        return repository.getDepartments().isNotEmpty()
    }

    fun setChatAndUserIds(newChatId: Int, newUserId: Int) {
        chatId = newChatId
        userId = newUserId
        // Also hands the pair to the repository for socket use; onResumeRefresh re-sends the same
        // ids through setSocketLimits.
        repository.setSocketParams(chatId, userId)
    }

    fun setChatStatus(newStatusId: Int) {
        chatStatusId = newStatusId
        // Observers get a StatusInfo built from the raw id, while chatStatusId keeps the id
        // itself.
        statusLiveData.setValue(StatusInfo.createStatusInfo(newStatusId))
    }

    fun postBlockedState(state: Boolean) {
        blockedState.setValue(state)
    }

    fun postUnsubscribedState(state: Boolean) {
        unsubscribedState.setValue(state)
    }

    fun setChatReadState(read: Boolean) {
        // Copies chatId before launching, so a later setChatAndUserIds does not change which chat
        // this request targets.
        val id = chatId
        launch {
            try {
                repository.getCustomerRemote(id, read)
                // Reports whether the request succeeded, not the read flag: true on success, false
                // on any exception.
                readStateLiveData.setValue(true)
            } catch (e: Exception) {
                readStateLiveData.setValue(false)
            }
        }
    }

    fun snoozeChat(timestamp: Long) {
        val id = chatId
        launch {
            try {
                repository.snoozeChat(id, timestamp)
                snoozeResultLiveData.setValue(true)
            } catch (e: Exception) {
                snoozeResultLiveData.setValue(false)
            }
        }
    }

    /**
     * Reads userId when the coroutine runs. On failure nothing is posted, so the observed blocked
     * state stays as it was.
     */
    fun setUserBlocked(blockedState: Boolean) {
        launch {
            try {
                repository.setBlockedCustomerStatus(userId, blockedState)
                blockedLiveData.setValue(blockedState)
            } catch (e: Exception) {}
        }
    }

    fun setUserUnsubscribed(unsubscribed: Boolean) {
        launch {
            try {
                repository.setUnsubscribedStatus(userId, unsubscribed)
                unsubscribedLiveData.setValue(unsubscribed)
            } catch (e: Exception) {}
        }
    }

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        // Reapplies the current ids to the repository each time the screen resumes.
        repository.setSocketLimits(chatId, userId)
    }

    override fun onCleared() {
        super.onCleared()
        repository.socketRepository.removeListener(this)
    }

    override fun onChatChanged(changed: SChatChanged) {
        if (changed.id == chatId) {
            // Apply the change on the main thread
            Handler(Looper.getMainLooper()).post {
                // Status is optional in the change; when it is null the current status is kept,
                // while agent and department are always republished, possibly as nulls.
                changed.status?.let(::setChatStatus)
                publishChatInfo(changed.agent, changed.department)
            }
        }
    }

    override fun onCustomerUpdated(userChangedData: UserChangedEvent) {
        // Each field is applied only when present, and each one goes through the repository call
        // before being posted. Updates for other customers are dropped.
        if (userChangedData.userId != userId) return
        userChangedData.blocked?.let(::setUserBlocked)
        userChangedData.unsubscribed?.let(::setUserUnsubscribed)
    }

    override fun onAgentChanged(userChangedData: UserChangedEvent) {
        // The assignee's online dot follows the agent's changes.
        val session = chatInfoLiveData.value ?: return
        if (session.agent?.id == userChangedData.userId) {
            // Rebuilding the session makes publishChatInfo query the agent's online flag again.
            Handler(Looper.getMainLooper()).post { publishChatInfo(session.agent?.id, session.session?.id) }
        }
    }

    fun publishChatInfo(agentId: Int?, departmentId: Int?) {
        // A null, zero or negative id gives a null agent without any lookup; for example, agentId
        // 0 yields agent null.
        val agent = if (agentId != null && agentId > 0)
            // The found object is changed in place with the current online flag before it is
            // published.
            findConversation(agentId)?.apply { isOnline = repository.isAgentOnline(agentId) }
        else null

        val department = if (departmentId != null && departmentId > 0)
            repository.getDepartmentById(departmentId)
        else null

        // setValue must run on the main thread, which is why the socket callbacks reach this
        // method through a main-looper Handler.
        chatInfoLiveData.setValue(AgentSession(agent, department))
    }
}
