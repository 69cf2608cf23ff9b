/*
 * Keeps agent and customer online flags in two maps. Callers fill them in bulk, and socket events
 * update them once the store registers itself at construction.
 */
package presence

import app.events.UserChangedEvent
import app.repository.SocketRepository

internal class OnlineStatusStoreImpl(
    socketRepository: SocketRepository
) : OnlineStatusStore, SocketRepository.SocketListener {

    private val agentOnline = mutableMapOf<Int, Boolean>()
    private val customerOnline = mutableMapOf<Int, Boolean>()

    init {
        socketRepository.addListener(this)
    }

    override fun isAgentOnline(id: Int): Boolean {
        // Ids never recorded read as offline.
        return agentOnline[id] ?: false
    }

    override fun isCustomerOnline(id: Int): Boolean = customerOnline[id] ?: false

    override fun onCustomerChanged(userChangedData: UserChangedEvent) {
        // A missing online field is treated as offline.
        setCustomerOnline(userChangedData.userId, userChangedData.online ?: false)
    }

    override fun onAgentChanged(userChangedData: UserChangedEvent) {
        setAgentOnline(userChangedData.userId, userChangedData.online ?: false)
    }

    override fun updateCustomerOnlineStates(data: Map<Int, Boolean>) {
        customerOnline.putAll(data)
    }

    override fun setAgentOnline(id: Int, online: Boolean, force: Boolean) {
        // Without force only ids already present change, so socket events for ids never loaded by
        // updateAgentOnlineStates are ignored.
        if (agentOnline[id] != null || force) {
            agentOnline[id] = online
        }
    }

    override fun updateAgentOnlineStates(data: Map<Int, Boolean>) {
        agentOnline.putAll(data)
    }

    override fun clearCustomerOnline() {
        customerOnline.clear()
    }

    override fun clearAgentOnline() {
        agentOnline.clear()
    }

    override fun setCustomerOnline(id: Int, online: Boolean, force: Boolean) {
        // Same rule as setAgentOnline, applied to customers.
        if (customerOnline[id] != null || force) {
            customerOnline[id] = online
        }
    }
}
