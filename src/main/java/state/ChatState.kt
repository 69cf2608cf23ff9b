/*
 * Describes the mutable state of the chat list screen: flags for connection, loading, refreshing,
 * typing and paging, the current tab and search query, and a GDPR model. It also holds an id-keyed
 * agent cache and two agent filter lists, each with a flag for whether it has agents.
 */
package state

import app.chat.Agent
import com.synevik.library.repository.models.remote.application.dorveno.GdprModel
import com.synevik.library.ui.screens.main.ChatListViewModel.TabOrder
import form2.FormField

interface ChatState {
    fun getScreenMode(): TabOrder
    fun setScreenMode(screenMode: TabOrder)
    fun setSearchQuery(query: String)
    fun getGdprModel(): GdprModel?
    fun setGdprModel(gdprModel: GdprModel?)
    fun isConnected(): Boolean
    fun setConnected(isConnected: Boolean)
    fun isRefreshing(): Boolean
    fun setRefreshing(isRefreshing: Boolean)
    fun isTyping(): Boolean
    fun setTyping(isTyping: Boolean)
    fun isOnlineMode(): Boolean
    fun setOnlineMode(onlineMode: Boolean)
    fun canLoadMore(): Boolean
    fun setCanLoadMore(canLoadMore: Boolean)
    fun setOnlineAgents(filterItems: List<FormField>)
    fun setVisibleAgents(filterItems: List<FormField>)
    fun clearOnlineAgents()
    fun clearVisibleAgents()
    fun setHasOnlineAgents(hasOnlineAgents: Boolean)
    fun setHasVisibleAgents(hasVisibleAgents: Boolean)
    fun isLoading(): Boolean
    fun setLoading(isLoading: Boolean)
    /**
     * In ChatStateImpl, returns the filter list that matches the online mode, or an empty list
     * when that list's has-flag is false.
     */
    fun getCurrentAgents(): List<FormField>
    fun putAgents(data: Map<Int, Agent>)
    fun getAgent(id: Int): Agent?
    fun resetLoadingState()
    fun getAllAgents(): List<Agent>
    fun getSearchQuery(): String
}
