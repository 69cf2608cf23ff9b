package app.repository

import app.notifications.NotificationsSettingsResponse

class LoadNotificationsSettingsLambda (
        val repository: Repository
) {
    suspend operator fun invoke(): NotificationsSettingsResponse {
        try {
            // Uses the id from secureRepository, not an id supplied by the caller.
            return repository.api.getNotificationsSettingsAsync(
                    repository.secureRepository.userId
            )
        } catch(e: Exception) {
            // Every failure reaches callers as a bare RuntimeException with no cause attached.
            throw RuntimeException()
        }
    }
}
