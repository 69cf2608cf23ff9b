package chats2

import android.os.Handler
import android.os.Looper

class DebounceHandler(
    looper: Looper = Looper.getMainLooper(),
    private val runnable: Runnable
) : Handler(looper) {
    private var eventCount = 0
    private var firstEventTime: Long = 0

    fun debounce() {
        // Cancels any pending run, so the runnable fires 5000 ms after the last qualifying call.
        removeCallbacks(runnable)
        eventCount++
        val now = System.currentTimeMillis()
        if (firstEventTime == 0L)
            firstEventTime = now
        // Neither counter is ever reset, so once either threshold is met every later call
        // reschedules.
        val elapsedTime = now - firstEventTime
        // Only schedule once enough events arrived or enough time has passed since the first one
        if (eventCount >= 5 || elapsedTime > 5000)
            postDelayed(runnable, 5000)
    }
}
