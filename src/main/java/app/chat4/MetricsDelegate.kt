/*
 * Forwards broadcast chat events to the repository, choosing a repository call from the broadcast
 * type, each in its own coroutine on Dispatchers.Default. Every method returns at once; failures
 * are printed and swallowed, and only the reply path notifies the listener.
 */
package app.chat4

import messages.ChatMessage.BroadcastData
import messages.ChatMessage.BroadcastData.BroadcastType
import app.repository2.Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class MetricsDelegate(
        private val repository: Repository,
        private val broadcastData: BroadcastData,
        private val listener: Listener
) : CoroutineScope {

    /**
     * TARGETED calls archiveChat and MANUAL_CHAT calls deleteMessage with broadcastData.id; any
     * other type launches a coroutine that does nothing.
     */
    fun setBroadcastChatOpened() {
        launch {
            try {
                when (broadcastData.type) {
                    BroadcastData.BroadcastType.TARGETED -> repository.archiveChat(broadcastData.id)
                    BroadcastData.BroadcastType.MANUAL_CHAT -> repository.deleteMessage(broadcastData.id)
                    else -> {} // Ignore other types
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setBroadcastMessageClicked(broadcastType: BroadcastType?, broadcastId: Int?) {
        // Unlike the other two methods, the type and id come from the caller, and a null in either
        // skips the launch entirely.
        if (broadcastId == null || broadcastType == null) return

        launch {
            try {
                when (broadcastType) {
                    BroadcastType.TARGETED -> repository.markAsDelivered(broadcastId)
                    BroadcastType.MANUAL_CHAT -> repository.resetChatSession(broadcastId)
                    else -> {} // Ignore other types
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setBroadcastMessageReplied() {
        launch {
            try {
                when (broadcastData.type) {
                    BroadcastType.TARGETED -> repository.resolveChat(broadcastData.id)
                    BroadcastType.MANUAL_CHAT -> repository.hideChat(broadcastData.id)
                    else -> {} // Ignore other types
                }
                // Reached only when the repository call returns without throwing, and runs on a
                // Default dispatcher thread, so a listener touching UI must switch threads itself.
                listener.onMessageReplied()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The getter runs on each launch, so every call uses the context Dispatchers.Default returns at that
     * moment.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    interface Listener {
        fun onMessageReplied()
    }
}
