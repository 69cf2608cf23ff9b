/*
 * Keeps chat list state in plain fields of one object, with no locking or change notification, so
 * callers read back exactly what they last set. Agents are cached in an id-keyed map that only
 * grows or overwrites entries, while the online and visible filter lists are replaced as a whole.
 * getCurrentAgents combines the online mode with the two has-flags to choose which list, if any,
 * is shown.
 */
package state

import app.chat.Agent
import com.synevik.library.repository.models.remote.application.dorveno.GdprModel
import com.synevik.library.ui.screens.main.ChatListViewModel.TabOrder
import form2.FormField

class ChatStateImpl : ChatState {
    private var gdprModel: GdprModel? = null
    private var isConnected = false
    private var isRefreshing = false
    private var isLoading = false
    private var isTyping = false
    /**
     * Starts in online mode, so getCurrentAgents reads the online list until setOnlineMode(false)
     * is called.
     */
    private var isOnlineMode = true
    private var hasOnlineAgents = false
    private var hasVisibleAgents = false
    private var canLoadMore = true
    private val agents = mutableMapOf<Int, Agent>()
    private var screenMode: TabOrder =
        TabOrder.CHAT_ONLY
    private var searchQuery: String = ""
    private val onlineAgents = mutableListOf<FormField>()
    private val visibleAgents = mutableListOf<FormField>()


    override fun getScreenMode(): TabOrder = screenMode

    override fun setScreenMode(screenMode: TabOrder) {
        this.screenMode = screenMode
    }

    override fun setSearchQuery(query: String) {
        this.searchQuery = query
    }

    override fun getSearchQuery(): String = searchQuery

    override fun getGdprModel(): GdprModel? = gdprModel

    override fun setGdprModel(gdprModel: GdprModel?) {
        this.gdprModel = gdprModel
    }

    override fun isConnected(): Boolean = isConnected

    override fun setConnected(isConnected: Boolean) {
        this.isConnected = isConnected
    }

    override fun isRefreshing(): Boolean = isRefreshing

    override fun setRefreshing(isRefreshing: Boolean) {
        this.isRefreshing = isRefreshing
    }

    override fun isTyping(): Boolean = isTyping

    override fun setTyping(isTyping: Boolean) {
        this.isTyping = isTyping
    }

    override fun isOnlineMode(): Boolean = isOnlineMode

    override fun setOnlineMode(onlineMode: Boolean) {
        this.isOnlineMode = onlineMode
    }

    override fun canLoadMore(): Boolean = canLoadMore

    override fun setCanLoadMore(canLoadMore: Boolean) {
        this.canLoadMore = canLoadMore
    }

    /**
     * Copies the items into the existing list, so a list returned earlier by a getter sees the new
     * contents.
     */
    override fun setOnlineAgents(filterItems: List<FormField>) {
        onlineAgents.clear()
        onlineAgents.addAll(filterItems)
    }

    override fun setVisibleAgents(filterItems: List<FormField>) {
        visibleAgents.clear()
        visibleAgents.addAll(filterItems)
    }

    override fun clearOnlineAgents() {
        onlineAgents.clear()
    }

    override fun clearVisibleAgents() {
        visibleAgents.clear()
    }

    /**
     * The has-flags are set separately from the lists. For example, with online mode on, three
     * online items stored and hasOnlineAgents false, the result is empty. A non-empty result is
     * the internal list itself, not a copy.
     */
    override fun getCurrentAgents(): List<FormField> =
        if (isOnlineMode) {
            if (hasOnlineAgents) onlineAgents else emptyList()
        } else {
            if (hasVisibleAgents) visibleAgents else emptyList()
        }


    fun getOnlineAgents(): List<FormField> = onlineAgents

    fun getVisibleAgents(): List<FormField> = visibleAgents

    override fun setHasOnlineAgents(value: Boolean) {
        hasOnlineAgents = value
    }

    override fun setHasVisibleAgents(value: Boolean) {
        hasVisibleAgents = value
    }

    fun hasOnlineAgents(): Boolean = hasOnlineAgents

    fun hasVisibleAgents(): Boolean = hasVisibleAgents

    /**
     * Merges into the cache: ids already present are overwritten, others are kept, and nothing is
     * ever removed.
     */
    override fun putAgents(data: Map<Int, Agent>) {
        this.agents.putAll(data)
    }

    override fun getAgent(id: Int): Agent? {
        return agents[id]
    }

    /**
     * Returns a snapshot in map iteration order, which for mutableMapOf is insertion order.
     */
    override fun getAllAgents(): List<Agent> = agents.values.toList()

    /**
     * Clears only the refreshing and loading flags; the connection, typing and paging flags stay
     * as they are.
     */
    override fun resetLoadingState() {
        setRefreshing(false)
        setLoading(false)
    }

    override fun isLoading(): Boolean = isLoading

    override fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }
}
