/*
 * Backs a settings screen by exposing the online status, the chat widget visibility and a
 * notification status line as LiveData. It shows cached values first and replaces them with the
 * organization settings loaded from the repository. Toggles save through the repository and update
 * their LiveData only after the save succeeds. A socket listener, added at construction and
 * removed in onCleared, keeps both flags in step with remote changes. While notifications are
 * snoozed, updateStatusText schedules a timer that fires snoozeEndEvent on the main thread.
 */
package settings

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.chat.models.ChatStatus
import app.repository.Repository
import app.repository.SocketRepository
import app.settings3.NotificationState
import app.ui.BaseViewModel
import app.ui.extensions.DateTimeUtils
import app.livedata.SingleLiveEvent
import com.synevik.agent2.R
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch

class MainSettingsViewModel(repository: Repository) : BaseViewModel(repository) {
    /**
     * Both flags read false until the loads started in init finish.
     */
    val onlineStatus = MutableLiveData(false)
    val widgetVisibility = MutableLiveData(false)
    val statusText = MutableLiveData<String>()
    val snoozeEndEvent = SingleLiveEvent<Boolean>()

    /**
     * Holds at most one pending snooze timer; each new schedule cancels the previous one.
     */
    private var snoozeTimer: Timer? = null

    private val eventListener = object : SocketRepository.SocketListener {
        override fun onAgentSettingsChanged(settings: ChatStatus) {
            // postValue can be called from any thread, unlike the value setters used elsewhere.
            onlineStatus.postValue(settings.teamOnline)
        }

        override fun onAgentSettingsUpdated(settings: ChatStatus) {
            widgetVisibility.postValue(settings.chatEnabled)
        }
    }

    init {
        loadOrganizationSettings()
        loadNotificationsSetting()
        repository.socketRepository.addListener(eventListener)
    }

    /**
     * Because this when is used as an expression, it must cover every NotificationState value.
     */
    private fun getNotificationsStatusResId(state: NotificationState): Int {
        return when (state) {
            NotificationState.ON -> R.string.notifications_status_on
            NotificationState.OFF -> R.string.notifications_status_off
            NotificationState.SNOOZED -> R.string.notifications_status_snoozed
        }
    }

    private fun loadNotificationsSetting() {
        launch {
            try {
                repository.loadNotificationsSettings()
                // Fires the same event as the snooze timer, so observers react to loaded settings
                // just as they do when a snooze ends.
                snoozeEndEvent.setValue(true)
            } catch (e: Exception) {
                // ignored
            }
        }
    }

    private fun loadOrganizationSettings() {
        launch {
            try {
                // The stored values are shown first; if the remote load throws, they stay in
                // place.
                widgetVisibility.value = repository.settingsRepository.isWidgetVisible()
                onlineStatus.value = repository.settingsRepository.isOnline()

                // The first element of the pair is widget visibility and the second is online
                // status.
                val settings = repository.loadOrganizationSettings()
                widgetVisibility.value = settings.first
                onlineStatus.value = settings.second
            } catch (e: Exception) {
                // ignored
            }
        }
    }

    fun isChatOnline(): Boolean {
        return repository.settingsRepository.isChatOnline()
    }

    fun setChatOnlineStatus(online: Boolean) {
        launch {
            try {
                // Only teamOnline gets a value; chatEnabled is passed as null.
                repository.saveOrganizationSettings(chatEnabled = null, teamOnline = online)
                onlineStatus.value = online
            } catch (e: Exception) {
                // the switch, already moved, goes back to the stored value
                onlineStatus.value = onlineStatus.value
            }
        }
    }

    fun setStoredFlag(value: Boolean) {
        repository.settingsRepository.setStoredFlag(value)
    }

    fun setChatWidgetVisibilityStatus(visibility: Boolean) {
        launch {
            try {
                repository.saveOrganizationSettings(chatEnabled = visibility, teamOnline = null)
                widgetVisibility.value = visibility
            } catch (e: Exception) {
                // Setting the unchanged value still notifies observers, which lets a toggled
                // switch revert.
                widgetVisibility.value = widgetVisibility.value
            }
        }
    }

    fun updateStatusText(context: Context) {
        val state = repository.settingsRepository.notificationState
        // Uppercasing with Locale.ROOT keeps the result the same in every device locale.
        val stateText = context.getString(getNotificationsStatusResId(state))
            .uppercase(Locale.ROOT)

        val status = when (state) {
            NotificationState.ON, NotificationState.OFF ->
                String.format(
                    Locale.ENGLISH,
                    context.getString(R.string.status_notifications),
                    stateText
                )

            NotificationState.SNOOZED -> {
                val snoozeTime = repository.settingsRepository.getSnoozeEnd()
                // Every refresh while snoozed reschedules the timer for the current snooze end.
                scheduleSnoozeTimer(snoozeTime)

                val isSnoozeEndsToday = DateTimeUtils.isToday(snoozeTime)
                // A snooze that ends today shows only the time; any later end shows a date.
                val dateString = if (isSnoozeEndsToday) {
                    DateTimeUtils.formatTime(snoozeTime)
                } else if (DateTimeUtils.isInCurrentWeek(snoozeTime)) {
                    DateTimeUtils.formatDateStyle(snoozeTime)
                } else {
                    DateTimeUtils.formatDateStyle(snoozeTime)
                }

                val formatString = if (isSnoozeEndsToday) {
                    context.getString(R.string.will_resume_at)
                } else {
                    context.getString(R.string.will_resume_on)
                }

                String.format(
                    Locale.ENGLISH,
                    formatString,
                    stateText,
                    dateString
                )
            }
        }

        statusText.value = status
    }

    private fun scheduleSnoozeTimer(time: Long) {
        snoozeTimer?.cancel()
        // Example: snooze end 10:30 with now 10:00 gives a delay of 1,800,000 ms; an end time that
        // has already passed schedules nothing.
        val delay = time - DateTimeUtils.now()
        if (delay <= 0) {
            return
        }
        Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    repository.settingsRepository.setNotificationState(0)

                    // TimerTask runs on the Timer's own thread, so the event is posted to the main
                    // looper before setValue is called.
                    Handler(Looper.getMainLooper())
                        .post(SnoozeEndNotifier(this@MainSettingsViewModel))
                }
            }, delay)
        }.also { snoozeTimer = it }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the pending timer and drops the listener so that neither keeps using this view
        // model after it is cleared.
        snoozeTimer?.cancel()
        repository.socketRepository.removeListener(eventListener)
    }

    private class SnoozeEndNotifier(private val viewModel: MainSettingsViewModel) : Runnable {
        override fun run() = viewModel.snoozeEndEvent.setValue(true)
    }
}
