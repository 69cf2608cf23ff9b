/*
 * Holds notification settings state for the fragment, reading and writing through Repository
 * inside coroutines started with BaseViewModel's launch and publishing results as LiveData.
 * titleLiveData carries the ringtone name, settingsLiveData the list, resetLiveData a reload
 * signal, and saveStateLiveData the stages of a save.
 */
package app.notifications2

import androidx.lifecycle.MutableLiveData
import app.agent.selection.SelectableType
import app.livedata.SingleLiveEvent
import app.notifications.ringtone.RingtoneSettings
import app.repository.Repository
import app.ui.BaseViewModel
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import java.util.Timer

class NotificationsViewModel(repository: Repository) : BaseViewModel(repository) {

    private var snoozeTimer: Timer? = null

    val titleLiveData = MutableLiveData<String>()
    val saveStateLiveData = MutableLiveData<SaveState>()
    val resetLiveData = MutableLiveData<Boolean>()
    val settingsLiveData = SingleLiveEvent<List<SelectableType>>()

    override fun onCleared() {
        super.onCleared()
        snoozeTimer?.cancel()
    }

    fun getNotificationSettings() {
        launch {
            val settings = repository.getNotificationsSettings()
            // postValue delivers the list correctly whichever thread launch runs on.
            settingsLiveData.postValue(settings)
        }
    }

    /**
     * A synchronous read, used to seed the fragment's master switch.
     */
    fun isNotificationsEnabled(): Boolean {
        return repository.settingsRepository.isNotificationsEnabled()
    }

    /**
     * Each change is written on its own as soon as the row is toggled.
     */
    fun onNotificationSettingChanged(type: String, enabled: Boolean) {
        launch {
            repository.changeNotificationSettingsByType(type, enabled)
        }
    }

    fun resetNotificationsSettings() {
        launch {
            try {
                // Replaces the stored ringtone with a fresh RingtoneSettings, then tells the
                // fragment to reload and shows the default's name.
                val defaultSettings = RingtoneSettings()

                val settings = repository.settingsRepository
                settings.ringtone = defaultSettings

                resetLiveData.value = true
                titleLiveData.value = defaultSettings.name
            } catch (e: Exception) {
                // a failed reset is ignored
            }
        }
    }

    fun saveNotification() {
        // Called from onDetach, after this model is cleared: the save runs outside the cancelled scope.
        launch(NonCancellable) {
            try {
                // postValue keeps only the latest pending value, so an observer may see Saved or
                // Failed without ever seeing InProgress.
                saveStateLiveData.postValue(SaveState.InProgress)
                repository.saveNotifications()
                saveStateLiveData.postValue(SaveState.Saved)
            } catch (e: Exception) {
                saveStateLiveData.postValue(SaveState.Failed)
                e.printStackTrace()
            }
        }
    }

    /**
     * Receives the checked flag of the TYPE_NOTHING row.
     */
    fun setNotificationsDisabled(disabled: Boolean) {
        launch {
            repository.setNotificationsDisabled(disabled)
        }
    }

    fun updateDefaultSoundName(defaultName: String) {
        val soundName = repository.settingsRepository.ringtone.name
        // Falls back to the name the caller passes in when the stored ringtone name is null.
        val name = soundName ?: defaultName
        titleLiveData.value = name
    }
}
