/*
 * LibraryTest is the base class for tests of the embedded library. Before each test it waits until
 * SyneVik reaches READY from the App's own start, and after each test it logs the user out and
 * waits for the callback. SyneVikTest starts the library itself for agent-1 while recording
 * HC_STATE broadcasts. It then checks sending and the unread count, the support screen's send, and
 * a push notification whose inline reply goes out through HcMessageSenderService. Results are
 * counted from /_stub/state by summing the stored messages of agent-1's chats.
 */
package com.synevik.library.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import com.synevik.library.core.models.user.HCUser
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import android.app.Notification
import android.app.Service
import android.app.NotificationManager
import android.app.RemoteInput
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import android.view.View
import android.widget.EditText
import com.synevik.agent2.R
import com.synevik.library.ui.screens.main.SyneVikMainActivity

/** Each test of the embedded library starts it afresh on the test's App and logs its user out after. */
abstract class LibraryTest : AppTest() {
    // The library keeps its instance in the SyneVik object: each test's App starts a fresh one (AppTest.stopApp).
    @Before
    fun freshLibrary() {
        // the App's own start of the library settles first, so that none of its answers crosses the test's calls
        StandIn.waitUntil { SyneVik.getState() == SyneVik.State.READY }
    }

    // The library's session outlives the test's App: it is ended the way the app ends it.
    @After
    fun logoutLibrary() {
        // Set by the callback and polled by the wait, so the next test's App only starts after the
        // logout has completed.
        var done = false
        SyneVik.logout(object : Callback<Any?>() { override fun onSuccess(value: Any?) { done = true } })
        StandIn.waitUntil { done }
    }
}

class SyneVikTest : LibraryTest() {
    /**
     * Set only by initialize's onError; JUnit makes a new instance for each test, so it starts out
     * null every time.
     */
    private var error: String? = null

    private fun state() = URL("${StandIn.URL_BASE}/_stub/state").readText()

    /** Messages the stand-in stored in the chats of the library's user. */
    private fun storedMessages(): Int {
        val org = JSONObject(state()).getJSONArray("organizations").getJSONObject(0)
        val customers = org.getJSONArray("customers")
        val id = (0 until customers.length()).map { customers.getJSONObject(it) }
            .firstOrNull { it.optString("userId") == "agent-1" }?.getInt("id") ?: return 0
        val chats = org.getJSONArray("chats")
        return (0 until chats.length()).map { chats.getJSONObject(it) }
            .filter { it.getInt("customer") == id }.sumOf { it.getInt("messages") }
    }

    /** Starts the library the way the app hands it its user (the drawer's support item). */
    private fun initialize(): List<SyneVik.State?> {
        val states = mutableListOf<SyneVik.State?>()
        // Registered before initialize, so the state broadcasts that initialize sends are
        // collected. A null entry marks that onError was called.
        RuntimeEnvironment.getApplication().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                states += intent.getSerializableExtra("HC_STATE_TYPE") as SyneVik.State?
            }
        }, IntentFilter("HC_STATE"), Context.RECEIVER_NOT_EXPORTED)
        SyneVik.initialize("acme", 7, "app-secret-7",
            HCUser.Builder().withUserId("agent-1").withName("Anna Agent").withEmail("anna@acme.test").build(),
            callback = object : Callback<Any?>() { override fun onError(message: String) { states += null; error = message } })
        // Stops on READY or on an error, and then requires that no error occurred. Broadcasts may
        // still arrive after this returns.
        StandIn.waitUntil { SyneVik.getState() == SyneVik.State.READY || error != null }
        assertEquals(null, error)
        return states
    }

    @Test
    fun initializeReachesReady() {
        val states = initialize()
        assertTrue(SyneVik.isInitialized())
        // The READY broadcast can arrive after getState() already reports READY, so the test waits
        // on the list.
        StandIn.waitUntil { SyneVik.State.READY in states }
        assertTrue(state(), state().contains("\"userId\":\"agent-1\""))
    }

    @Test
    fun publicCallsSendMessageAndCountUnread() {
        initialize()
        SyneVik.sendMessage("Hello from the library")
        // Waiting for the message to be stored comes before the unread query, so both see the same
        // chat.
        StandIn.waitUntil { storedMessages() == 1 }
        var unread: Int? = null
        SyneVik.getUnreadChatsCount(object : Callback<Int>() { override fun onSuccess(value: Int) { unread = value } })
        StandIn.waitUntil { unread != null }
        assertEquals(0, unread)
    }

    @Test
    fun supportScreenSendsMessageInChat() {
        initialize()
        val activity = Robolectric.buildActivity(SyneVikMainActivity::class.java).setup().get()
        val root = activity.window.decorView
        // Polls through the decor view until the card is shown; after the click it waits for the
        // chat's send button.
        StandIn.waitUntil { root.findViewById<View>(R.id.round_card)?.isShown == true }
        root.findViewById<View>(R.id.round_card).performClick()
        StandIn.waitUntil { root.findViewById<View>(R.id.send_button)?.isShown == true }
        root.findViewById<EditText>(R.id.message_input).setText("Hello from the support screen")
        root.findViewById<View>(R.id.send_button).performClick()
        StandIn.waitUntil { storedMessages() == 1 }
        // The input field is emptied once the message has been sent.
        assertEquals("", root.findViewById<EditText>(R.id.message_input).text.toString())
    }

    private fun userChatId(): Int {
        val org = JSONObject(state()).getJSONArray("organizations").getJSONObject(0)
        val customers = org.getJSONArray("customers")
        // first() throws when agent-1 has no customer or that customer has no chat; the callers
        // send a message first so that one exists.
        val id = (0 until customers.length()).map { customers.getJSONObject(it) }.first { it.optString("userId") == "agent-1" }.getInt("id")
        val chats = org.getJSONArray("chats")
        return (0 until chats.length()).map { chats.getJSONObject(it) }.first { it.getInt("customer") == id }.getInt("id")
    }

    @Test
    fun pushShowsNotificationWhoseReplyIsSent() {
        initialize()
        SyneVik.sendMessage("Order question")
        StandIn.waitUntil { storedMessages() == 1 }
        val chatId = userChatId()
        // The push payload points at the chat that the earlier message created, so the reply lands
        // in that same chat.
        SyneVik.showNotification(RemoteMessage(mapOf("type" to "message", "app" to "7", "sender" to "agent",
            "organization" to "acme", "chatId" to "$chatId", "authorName" to "Anna", "text" to "Your order shipped :thumbsup:")))
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        StandIn.waitUntil { manager.allNotifications.isNotEmpty() }
        // the alias shown as its emoji from the library's emoji catalogue
        assertEquals("Your order shipped \uD83D\uDC4D", manager.allNotifications.first().extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The reply action is the one that carries remote inputs.
        val reply = manager.allNotifications.first().actions.first { it.remoteInputs != null }
        // The intent wrapped in the action's PendingIntent, which is filled with the typed reply
        // and then handed to the service.
        val intent = shadowOf(reply.actionIntent).savedIntent
        RemoteInput.addResultsToIntent(reply.remoteInputs, intent,
            Bundle().apply { putString(reply.remoteInputs[0].resultKey, "Thanks!") })
        // create() and then startCommand with flags 0 and startId 1, which runs onStartCommand
        // with the reply intent.
        val service = Robolectric.buildService(HcMessageSenderService::class.java, intent).create().startCommand(0, 1).get()
        // A second stored message means the reply was sent into the chat.
        StandIn.waitUntil { storedMessages() == 2 }
        // the service stops once the reply is handed on, and a restart with no intent does nothing
        assertTrue(shadowOf(service).isStoppedBySelf)
        (Robolectric.buildService(HcMessageSenderService::class.java).create().get() as Service).onStartCommand(null, 0, 2)
    }
}
