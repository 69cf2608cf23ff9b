/*
 * Exposes the contact list as LiveData that reloads from the repository each time a filter value
 * is set. clearFilter sets the default filter, which starts a load.
 */
package app.contacts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import app.chat.Agent
import app.repository.Repository
import app.ui.BaseViewModel

class ContactsViewModel(
        repository: Repository
): BaseViewModel(repository){

    data class ContactsFilter(
            val name : String? = null,
            val phone : String? = null,
            val email : String? = null,
            val sortOrder: SortOrder = SortOrder("device.lastSeen", "desc")
    ) {

        data class SortOrder(
                val key : String,
                val order : String
        )

        companion object

    }

    private val filter = MutableLiveData<ContactsFilter>()

    /**
     * switchMap drops the previous load when a new filter arrives, and it emits nothing until a
     * filter is first set.
     */
    val contacts: LiveData<List<Agent>> = filter.switchMap { filter ->
        loadContacts(filter)
    }

    private fun loadContacts(filter: ContactsFilter): LiveData<List<Agent>> = liveData {
        try {
            val result = repository.loadContacts()
            emit(result)
        } catch (e: Exception) {
            e.printStackTrace()
            emit(emptyList())
        }
    }

    fun clearFilter() {
        filter.value = ContactsFilter()
    }

}
