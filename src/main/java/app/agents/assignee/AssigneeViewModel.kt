/*
 * Keeps the assignment screen's state (chat id, current assigneeId and selectedId) and talks to
 * Repository for it. Departments are published synchronously. Agents load in a coroutine, skipping
 * blocked or disabled ones and sorting by name. assignAgent turns negative ids into null before
 * the repository calls, then reports the outcome through two one-shot SingleLiveEvents.
 */
package app.agents.assignee

import androidx.lifecycle.MutableLiveData
import app.ui.BaseViewModel
import app.chat.Agent
import app.repository.Repository
import kotlinx.coroutines.launch
import app.livedata.SingleLiveEvent
import departments.Department

class AssigneeViewModel(repository: Repository) : BaseViewModel(repository) {

    val agentsLiveData = MutableLiveData<List<Agent>>()
    val selectedIdEvent = SingleLiveEvent<Int>()
    val refreshEvent = SingleLiveEvent<Int>()

    val departmentsLiveData = MutableLiveData<List<Department>>()

    var assigneeId: Int? = -2
    var selectedId = -2
    var chatId: Int = -1

    fun publishDepartments() {
        departmentsLiveData.value = repository.getDepartments()
    }

    fun canAssign(chatId: Int): Boolean {
        return repository.isAgentOnline(chatId)
    }

    /**
     * True for the current assigneeId or for -1 or -2. For example, with assigneeId 4, a
     * selectedId of 4 or -1 gives true and 7 gives false.
     */
    fun isUnassignedSelection(selectedId: Int?): Boolean {
        return assigneeId == selectedId ||
                selectedId == -1 ||
                selectedId == -2
    }

    fun loadAgentsList() {
        launch {
            try {
                val result = repository
                    .getAgents()
                    .values
                    .toList()
                    .filterNot { it.isBlocked || it.isDisabled }
                    .sortedWith(SortByNameComparator())
                agentsLiveData.value = result
            } catch (e: Exception) {
                // On failure the current list is kept
            }
        }
    }

    fun assignAgent(selectedId: Int, assigneeId: Int?, shouldNotifyClient: Boolean) {
        // Any negative id becomes null. For example, selectedId -1 gives force = null, and
        // assigneeId 3 gives read = 3.
        val force = if (selectedId < 0) {
            null
        } else {
            selectedId
        }

        val read = if (assigneeId == null || assigneeId < 0) {
            null
        } else {
            assigneeId
        }

        launch {
            try {
                repository.setChatUnread(chatId, force)
                repository.setChatRead(chatId, read)
                if (shouldNotifyClient) {
                    repository.getCustomerRemote(chatId, reverse = false)
                }
                // State changes only after every repository call succeeds.
                this@AssigneeViewModel.selectedId = selectedId
                this@AssigneeViewModel.assigneeId = assigneeId
                selectedIdEvent.value = this@AssigneeViewModel.selectedId
                refreshEvent.value = this@AssigneeViewModel.assigneeId ?: -1
            } catch (e: Exception) {
                // On failure, the events resend the unchanged state so that observers go back to
                // the previous selection.
                selectedIdEvent.value = this@AssigneeViewModel.selectedId
                refreshEvent.value = this@AssigneeViewModel.assigneeId ?: -1
            }
        }
    }

    private class SortByNameComparator : Comparator<Agent> {
        override fun compare(first: Agent, second: Agent): Int {
            // compareValues uses the names' natural order and sorts a null name before any
            // non-null one.
            return compareValues(first.name, second.name)
        }
    }
}
