/*
 * Sets a chat's department through the API inside retryIO and returns the id from the response
 * data.
 */
package app.repository

import app.ui.extensions.retryIO
import kotlinx.coroutines.CoroutineScope

class SetChatAssigneeDepartmentLambda (
        val id: Int,
        val repository: Repository,
        val department: Int?
) {
    suspend operator fun CoroutineScope.invoke() = if(id != -1) {
        retryIO(times = 2) {
            repository.api.setChatParamsAsync(
                    id, hashMapOf(
                    "department" to department
            )
            )
        }.data.id
    } else {
        // An id of -1 is rejected before any request is made.
        throw IllegalStateException("Something is wrong")
    }
}
