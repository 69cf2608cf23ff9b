/*
 * A TextWatcher that turns edits into typing-started and typing-stopped calls and into changes of
 * blank versus non-blank text. Each afterTextChanged records the time and posts a stop check
 * delayMillis later. The following onTextChanged cancels that check, so a stop is only reported
 * after a pause. The handler runs on the main looper, and cancel() drops all pending checks.
 */
package app.chat.widget

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

class TypingDebouncer(
        private val delayMillis : Long = 1000,
        private val timeoutMillis: Long = 2000,
        private val listener: TypingListener
    ) : TextWatcher {

    private val handler = Handler(Looper.getMainLooper())
    private var wasEmpty = false

    private var isTyping = false
    private var lastChangeTime: Long = 0
    private var lastStartTime: Long = 0

    private val stopRunnable = Runnable {
        // With the default 1000 ms delay, typing stops only if more than 500 ms have passed since
        // the last change.
        if (System.currentTimeMillis() > lastChangeTime + delayMillis - 500) {
            isTyping = false
            listener.onTypingState(false)
        }
    }

    init {
        listener.onEmptyState(false)
    }

    override fun afterTextChanged(s: Editable) {
        if (s.toString().isNotEmpty() && !isTyping) {
            listener.onTypingState(true)
        }

        if (!isTyping) {
            lastStartTime = System.currentTimeMillis();
        }

        // During continuous typing, true is sent again once more than timeoutMillis - 500 ms (1500
        // ms by default) have passed since the last report.
        if (System.currentTimeMillis() > lastStartTime + timeoutMillis - 500) {
            lastStartTime = System.currentTimeMillis();
            listener.onTypingState(true)
        }

        isTyping = true
        lastChangeTime = System.currentTimeMillis()
        handler.postDelayed(stopRunnable, delayMillis)

        // wasEmpty records the last value sent, starting false to match init. onEmptyState(true)
        // is sent when the text becomes non-blank, and false when it becomes blank again.
        if (s.isBlank() && wasEmpty) {
            wasEmpty = false
            listener.onEmptyState(false)
        } else if (!s.isBlank() && !wasEmpty) {
            wasEmpty = true
            listener.onEmptyState(true)
        }
    }

    fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        handler.removeCallbacks(stopRunnable)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    interface TypingListener
    {
        fun onTypingState(isTyping: Boolean)

        fun onEmptyState(isEmpty: Boolean)
    }
}
