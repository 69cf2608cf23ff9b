/*
 * Backs a notification snooze screen. It turns picker indexes into durations in seconds and sends
 * snooze requests through the repository. It also builds an upper-cased status line from the
 * stored notification state. While snoozed, updateStatusText arms a one-shot Timer that writes
 * state 0 at the stored end time and posts SnoozeEndRunnable to the main looper. A successful
 * snooze request fires snoozeCompletedLive as well. The timer is replaced each time it is armed
 * and is cancelled in onCleared.
 */
package app.notifications.snooze

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.repository.Repository
import app.settings3.NotificationState
import app.ui.BaseViewModel
import app.livedata.SingleLiveEvent
import app.ui.extensions.DateTimeUtils
import com.synevik.agent2.R
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class NotificationsSnoozeViewModel(
    repository: Repository
) : BaseViewModel(repository) {

    companion object {
        private const val TAG = "Notifications"
    }

    val statusText = MutableLiveData<String>()
    val snoozeCompletedLive = SingleLiveEvent<Boolean>()

    /**
     * Read once in init and sent as durationType with every request, so a later change to the
     * stored option is not seen by this instance.
     */
    private var snoozeOption: Int
    private var snoozeTimer: Timer? = null

    init {
        snoozeOption = repository.settingsRepository.getSnoozeOption()
    }

    private fun getNotificationsStatusResId(
        notificationState: NotificationState
    ): Int {
        return when (notificationState) {
            NotificationState.SNOOZED -> R.string.notifications_status_snoozed
            NotificationState.ON -> R.string.notifications_status_on
            NotificationState.OFF -> R.string.notifications_status_off
        }
    }

    private fun startSnoozeTimer(snoozeEndTime: Long) {
        // Cancelling first means repeated status updates leave at most one pending end task.
        snoozeTimer?.cancel()

        val snoozeContinue = snoozeEndTime - DateTimeUtils.now()

        Log.d(TAG, "snooze ends after: $snoozeContinue ms")
        // A past or current end time schedules nothing. For example, an end time 1000 ms ago gives
        // -1000 and returns, with any earlier timer already cancelled.
        if (snoozeContinue <= 0) return

        val timer = Timer()
        timer.schedule(
            object : TimerTask() {
                override fun run() {
                    repository.settingsRepository.setNotificationState(0)
                    // run executes on the Timer's own thread, so the LiveData value is set from a
                    // main-looper post rather than here.
                    Handler(Looper.getMainLooper()).post(SnoozeEndRunnable(this@NotificationsSnoozeViewModel))

                    Log.d(TAG, "snooze ends")
                }
            },
            snoozeContinue
        )
        snoozeTimer = timer
    }

    override fun onCleared() {
        super.onCleared()
        snoozeTimer?.cancel()
    }

    /**
     * Rounds the stored seconds up to a picker slot. For example, 5400 is above 3600 and within
     * 7200, so it gives index 3.
     */
    fun getCurrentSnoozeIndex() = durationToIndex(
        repository.settingsRepository.getSnoozeDuration()
    )

    fun setSnoozeState(index: Int) {
        val snoozeDuration = indexToDuration(index)

        launch {
            try {
                repository.snoozeNotifications(
                    durationType = snoozeOption,
                    snoozeDuration = snoozeDuration
                )
            } catch (e: Exception) {
                Log.e(TAG, "snooze request failed", e)
                // A failed request is only logged, and snoozeCompletedLive is not fired.
                return@launch
            }

            try {
                snoozeCompletedLive.value = true
            } catch (e: Exception) {
            }
        }
    }

    fun updateStatusText(context: Context?) {
        context ?: return

        val notificationState =
            repository.settingsRepository.notificationState
        val statusResId = getNotificationsStatusResId(notificationState)
        // Only the ON and OFF states keep this text; SNOOZED replaces it below.
        var text = context.getString(statusResId).uppercase(Locale.getDefault())
        when (notificationState) {
            NotificationState.SNOOZED -> {
                val timeStamp =
                    repository.settingsRepository.getSnoozeEndTime()
                startSnoozeTimer(timeStamp)

                val isSnoozedToday =
                    DateTimeUtils.isToday(timeStamp)
                // Both non-today branches use formatDateStyle, so the week check does not change
                // the output.
                val formattedDate = when {
                    isSnoozedToday -> {
                        DateTimeUtils.formatTime(timeStamp)
                    }

                    DateTimeUtils.isInCurrentWeek(timeStamp) -> {
                        DateTimeUtils.formatDateStyle(timeStamp)
                    }

                    else -> {
                        DateTimeUtils.formatDateStyle(timeStamp)
                    }
                }

                // Today's end time pairs the formatted time with the "in" string; any other day
                // pairs the date with the "on" string.
                val status = if (isSnoozedToday) {
                    context.getString(R.string.notifications_snoozed_in)
                } else {
                    context.getString(R.string.notifications_snoozed_on)
                }

                text = String.format(
                    Locale.ENGLISH,
                    status,
                    formattedDate
                )
            }

            else -> {}
        }

        statusText.value = text
    }

    // Maps a snooze duration in seconds to its picker index.
    private fun durationToIndex(duration: Int) = when {
        duration == 0 -> 0
        duration <= 1800 -> 1
        duration <= 3600 -> 2
        duration <= 7200 -> 3
        duration <= 14400 -> 4
        duration <= 28800 -> 5
        duration <= 43200 -> 6
        duration <= 86400 -> 7
        duration <= 259200 -> 8
        else -> 9
    }

    // Maps a picker index to its snooze duration in seconds.
    private fun indexToDuration(index: Int) = when (index) {
        0 -> 0L
        1 -> 1800L
        2 -> 3600L
        3 -> 7200L
        4 -> 14400L
        5 -> 28800L
        6 -> 43200L
        7 -> 86400L
        8 -> 259200L
        // Each index returns the upper threshold of its slot in durationToIndex, so these values
        // map back to the same index. Index 9 covers everything above 259200.
        9 -> 604800L
        else -> 0L
    }

    /**
     * Fires the completion event on the main thread after the timer has reset the notification
     * state.
     */
    private class SnoozeEndRunnable(
        private val viewModel: NotificationsSnoozeViewModel
    ) : Runnable {

        override fun run() {
            viewModel.snoozeCompletedLive.value = true
        }
    }

}
