/*
 * Runs an action once typing pauses. onTextChanged cancels the pending callback, and
 * afterTextChanged reposts it delayMillis later on the main looper, so only the last change in a
 * burst fires.
 */
package app.chat.widget

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

/**
 * Debounces typing
 */
class DebounceWatcher(val delayMillis: Long,
                      val action: () -> Unit) : Handler(Looper.getMainLooper()), TextWatcher {

    companion object DebounceCompanion {

    }

    /**
     * Fires only when the current time exceeds lastChangeTime + delayMillis - 500. For example,
     * with a delay of 1000 and a change at t=0, the post runs near t=1000, which is past the 500
     * mark.
     */
    private val callback = Runnable { if (System.currentTimeMillis() > (lastChangeTime + delayMillis - 500)) action() }
    private var lastChangeTime: Long = 0

    private fun restartTimer() {
        lastChangeTime = System.currentTimeMillis()
        postDelayed(callback, delayMillis)
    }

    private fun cancelTimer() = removeCallbacks(callback)

    /* ---------- TextWatcher Implementors ---------- */
    override fun afterTextChanged(editable: Editable?) = restartTimer()
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        cancelTimer()
    }
}
