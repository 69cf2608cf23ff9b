package com.synevik.agent.ui.screens.chat

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.model.ChatSummary
import app.repository.Repository
import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import com.synevik.agent2.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The chat screen's jobs: a seed chat's messages, a text sent, a customer's message live. */
class ChatJobsTest : AppTest() {


    private fun openChat(id: Int): ChatActivity {
        signIn()
        // The chats screen connects the sockets once signed in.
        GlobalContext.get().get<Repository>().pushSocketSettings()
        val intent = ChatActivity.newIntent(RuntimeEnvironment.getApplication(), ChatSummary(id, id, title = "Carla Diaz"))
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shown(activity: ChatActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.messages_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return texts(list)
    }

    /** The chat's messages as the server holds them, read through the repository. */
    private fun stored(chatId: Int): List<String?> = runBlocking(Dispatchers.IO) {
        GlobalContext.get().get<Repository>().getChatMessages(chatId, 20, 0, null, true).map { it.text }
    }

    @Test
    fun opensSeedChatAndShowsItsMessages() {
        val activity = openChat(1001)
        StandIn.waitUntil { shown(activity).any { it.contains("carla@example.test") } }
        assertTrue(shown(activity).any { it.contains("Which e-mail do you sign in with?") })
    }

    @Test
    fun sendsTextThatTheServerStores() {
        val activity = openChat(1001)
        StandIn.waitUntil { shown(activity).any { it.contains("carla@example.test") } }
        activity.findViewById<TextView>(R.id.edtMsg).text = "Try resetting your password"
        activity.findViewById<View>(R.id.button_send).performClick()
        StandIn.waitUntil { stored(1001).contains("Try resetting your password") }
        StandIn.waitUntil { shown(activity).count { it.contains("Try resetting your password") } == 1 }
    }

    @Test
    fun showsCustomerMessageArrivingLive() {
        val activity = openChat(1001)
        StandIn.waitUntil { shown(activity).any { it.contains("carla@example.test") } }
        StandIn.hook("customer-message", """{"chatId":1001,"text":"Still locked out"}""")
        StandIn.waitUntil { shown(activity).any { it.contains("Still locked out") } }
    }
}
