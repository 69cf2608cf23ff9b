/*
 * Fetches notification settings for the userId held by the repository's secureRepository, which is
 * read again on each call.
 */
package app.repository

import app.notifications.NotificationsSettingsResponse
import kotlin.coroutines.cancellation.CancellationException

class LoadNotificationsSettingsLambda (
        val repository: Repository
) {
    suspend operator fun invoke(): NotificationsSettingsResponse {
        try {
            return repository.api.getNotificationsSettingsAsync(
                    repository.secureRepository.userId
            )
        } catch(e: CancellationException) {
            // Cancellation is rethrown unchanged, so coroutine cancellation still propagates
            // instead of being wrapped by the general handler below.
            throw e
        } catch(e: Exception) {
            // Other failures reach callers as a RuntimeException carrying the original cause.
            throw RuntimeException(e.message, e)
        }
    }
}
