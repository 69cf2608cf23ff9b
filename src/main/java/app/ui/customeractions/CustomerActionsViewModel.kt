/*
 * Loads one customer's actions from the repository, turns each into a ChatRecord for the list, and
 * publishes progress through liveState. Each loadActions call posts Loading first. It then posts
 * Loaded with the mapped records, or Error if the fetch or the mapping throws.
 */
package app.ui.customeractions

import androidx.lifecycle.MutableLiveData
import app.ui.BaseViewModel
import app.chat.model2.ChatRecord
import app.ui.extensions.DateTimeUtils
import com.synevik.library.repository.models.LoadingState
import kotlinx.coroutines.launch
import app.repository.Repository

class CustomerActionsViewModel(
    repository: Repository
) : BaseViewModel(repository) {
    /**
     * Observed by the fragment; holds the latest of the Loading, Loaded or Error states.
     */
    val liveState = MutableLiveData<LoadingState<List<ChatRecord>>>()

    fun loadActions(customerId: Int) {
        launch {
            liveState.value = LoadingState.Loading()

            try {
                // The actions as the list shows them: "key: value" lines (Gson reads whole numbers as
                // Double: shown without ".0") and a formatted date.
                val result = repository.getUserActions(customerId).map { action ->
                    ChatRecord(
                        action.id, action.name, action.data.orEmpty().map { it.key to it.value.let { v -> if (v is Double && v % 1 == 0.0) v.toLong() else v }.toString() },
                        action.createdAt?.let { DateTimeUtils.formatDateTime(it.time) } ?: ""
                    )
                }
                liveState.value = LoadingState.Loaded(result)
            } catch (error: Exception) {
                // The first argument is always an empty string; the exception's message may be
                // null.
                liveState.value = LoadingState.Error("", error.message)
            }
        }
    }
}
