/*
 * Tracks which agents are typing and builds a localized line of text for the listener. Each
 * onUserTyping call for an agent that is not ignored starts or restarts a removal timer of delay
 * ms on a main-looper handler. When the timer expires, the agent is dropped. Both paths notify the
 * listener with freshly built text, or null when nobody is typing. The text is rebuilt on every
 * read of a delegated property.
 */
package app.chat.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import app.R
import app.chat.Agent
import kotlin.reflect.KProperty

class TypingIndicator (
    private val context: Context,
    private val listener: TypingTextListener,
    private val delay: Long = 2000,
    private val userId: Int? = null)
{

    interface TypingTextListener
    {
        fun onTypingTextChanged(text: SpannableString?)
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Agents in order of their first typing event, used for the order of names.
     */
    private val typingUsers = mutableListOf<Agent>()
    /**
     * Pending removal tasks keyed by agent id, so repeated events restart a timer instead of
     * adding a second one.
     */
    private val pendingRemovals = SparseArray<Runnable>()

    private val textHolder = TypingTextBuilder()
    private val agentTypingText by textHolder

    private val pluralRes = R.plurals.agents_typing

    private val ignoredIds = mutableListOf<Int>()
    /**
     * getTypingIds hands out this live list, so ids added by callers change how a single typer is
     * formatted.
     */
    private var typingIds = mutableListOf<Int>()

    fun ignoreIds(vararg ids: Int) {
        ignoredIds.addAll(ids.toList())
    }

    fun getTypingIds() = typingIds

    /**
     * Clears everything without notifying the listener.
     */
    fun reset() {
        typingIds.clear()
        ignoredIds.clear()
        pendingRemovals.clear()
        typingUsers.clear()
        handler.removeCallbacksAndMessages(null)
    }

    fun onUserTyping(user: Agent?) {
        if (user != null && !ignoredIds.contains(user.id)) {
            val runnable = pendingRemovals.get(user.id)

            // reset removal countdown
            if (runnable != null) {
                handler.removeCallbacks(runnable)
                handler.postDelayed(runnable, delay)
            } else {
                val removeTask = UserRemovalTask(user)

                pendingRemovals.put(user.id, removeTask)
                handler.postDelayed(removeTask, delay)

                typingUsers.add(user)
            }

            // Notifies on every accepted event, even when the set of typers is unchanged.
            listener.onTypingTextChanged(readTypingText())
        }
    }

    private inner class TypingTextBuilder {

        private var typingText: SpannableString? = null

        /**
         * A single typer whose id is in typingIds gets only the quantity-0 string, with no name.
         * Otherwise two agents give "name1, name2 " followed by the plural string for 2.
         */
        operator fun getValue(thisRef: Any?, property: KProperty<*>): SpannableString? {
            if (typingUsers.isEmpty()) return null

            var text = StringBuilder()

            if (typingUsers.size == 1 && typingIds.contains(typingUsers[0].id)) {
                text = text.append(formatTyping(pluralRes, 0))
            } else {
                for (i in 0..(typingUsers.size - 1)) {
                    text.append(typingUsers[i].displayName())

                    if (i != typingUsers.size - 1) {
                        text.append(",")
                    }

                    text.append(" ")
                }

                text.append(formatTyping(pluralRes, typingUsers.size))
            }

            val content = text.toString()
            typingText = SpannableString(content)

            // When userId is non-null, it is used as the ForegroundColorSpan colour over the whole
            // text.
            userId?.let {
                typingText?.setSpan(ForegroundColorSpan(it), 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            return typingText
        }

    }

    private fun readTypingText() = agentTypingText

    /**
     * Picks the plural form for amount without format arguments, so no names are inserted by the
     * resource.
     */
    private fun formatTyping(id: Int, amount: Int) = context.resources.getQuantityString(id, amount)

    private inner class UserRemovalTask(private val user: Agent) : Runnable {
        // Removes the agent and its pending task, then notifies; once the list is empty the
        // listener receives null.
        override fun run() {
            typingUsers.remove(user)
            pendingRemovals.remove(user.id)

            listener.onTypingTextChanged(readTypingText())
        }

    }

}
