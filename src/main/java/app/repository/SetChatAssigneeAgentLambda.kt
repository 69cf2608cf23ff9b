package app.repository

import app.ui.extensions.retryIO
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType
import okhttp3.RequestBody

class SetChatAssigneeAgentLambda (
        val id: Int,
        val repository: Repository,
        val agent: Int?
) {
    /**
     * An id of -1 throws before any request is sent.
     */
    suspend operator fun CoroutineScope.invoke() = if(id != -1) {
        // A null agent is still sent, as a null value under "agent" (which unassigns the chat).
        retryIO(times = 2) {
            repository.api.setChatParamsAsync(
                    id, RequestBody.create(MediaType.parse("application/json"), "{\"agent\":$agent}")
            )
        }.data.id
    } else {
        throw IllegalStateException("Something is wrong")
    }
}
