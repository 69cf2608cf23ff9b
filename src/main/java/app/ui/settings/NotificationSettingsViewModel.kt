/*
 * Exposes the push and sound toggles to the settings screen. It reads and writes them directly
 * through the repository's advanced settings and keeps no state of its own.
 */
package app.ui.settings

import app.repository.Repository
import app.ui.BaseViewModel

class NotificationSettingsViewModel(
    repository: Repository
) : BaseViewModel(repository) {

    fun isPushEnabled() = repository.advancedSettingsRepository.isPushEnabled()

    fun isSoundEnabled() = repository.advancedSettingsRepository.isSoundEnabled()

    fun setPushEnabled(value: Boolean) =
        repository.advancedSettingsRepository.setPushEnabled(value)

    fun setSoundEnabled(value: Boolean) =
        repository.advancedSettingsRepository.setSoundEnabled(value)
}
