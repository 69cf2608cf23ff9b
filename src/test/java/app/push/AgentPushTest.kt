/*
 * Checks how a chat push is handled once an agent has signed in. The first test hands a
 * RemoteMessage to FirebaseMessagingService.deliver, idles the main looper, and finds the
 * notification under the chat id. It then replays that notification's content intent through
 * ChatsActivity to reach ChatActivity. The second test runs the same delivery after turning off
 * the advanced settings' push cell, and expects no notification. The third test compares the
 * Firebase token with the first token the server holds for the agent.
 */
package app.push

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import app.chat.model.ChatSummary
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import com.synevik.agent.ui.screens.chat.ChatActivity
import com.synevik.agent.ui.screens.chats_list.ChatsActivity
import com.synevik.agent.ui.screens.settings_advanced.AdvancedSettingsActivity
import com.synevik.agent.views.settings.SettingsCell
import com.synevik.agent2.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Agent pushes: delivered through the messaging stand-in, shown per chat; the device token at sign-in. */
class AgentPushTest : AppTest() {

    /**
     * Reads the server's whole state from /_stub/state and walks to the first organization's first
     * agent, then to that agent's pushTokens array; every getJSON call throws if a level is
     * missing.
     */
    private fun storedTokens() = JSONObject(URL("${StandIn.URL_BASE}/_stub/state").readText())
        .getJSONArray("organizations").getJSONObject(0).getJSONArray("agents").getJSONObject(0).getJSONArray("pushTokens")

    @Test
    fun pushShowsTheChatsNotificationThatOpensIt() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        // Every payload value is a string, the chat id included; 1002 is the same number used
        // below as the notification id.
        FirebaseMessagingService.deliver(app, RemoteMessage(mapOf(
            "chatId" to "1002", "text" to "Is anyone there?", "authorName" to "Dmitri Petrov", "sender" to "customer", "badge" to "2"
        )))
        // The notification is posted from work queued on the main looper, so it is absent until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()

        // getNotification returns null when nothing was posted under that id; the switched-off
        // test depends on this.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1002)
        assertEquals("(1) Dmitri Petrov", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Is anyone there?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // savedIntent recovers the Intent wrapped in the PendingIntent; setup runs ChatsActivity's
        // lifecycle, so it handles that intent and starts the chat screen.
        val chats = Robolectric.buildActivity(ChatsActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        // The shadow records started activities in order, and nextStartedActivity takes the first
        // one.
        val open = shadowOf(chats).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, open.component!!.className)
        // The test checks the ChatSummary passed under chat_data by comparing its unreadCount with
        // 1002, the pushed chatId value.
        assertEquals(1002, open.getParcelableExtra<ChatSummary>("chat_data")!!.unreadCount)
    }

    // the advanced settings' push switch turned off: a delivered push shows nothing
    @Test
    fun pushSwitchedOffShowsNothing() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        // setup builds the screen so push_cell exists, and the click flips the push setting before
        // any delivery.
        Robolectric.buildActivity(AdvancedSettingsActivity::class.java, AdvancedSettingsActivity.createIntent(app)).setup().get()
            .findViewById<SettingsCell>(R.id.push_cell).performClick()
        FirebaseMessagingService.deliver(app, RemoteMessage(mapOf(
            "chatId" to "1002", "text" to "Is anyone there?", "authorName" to "Dmitri Petrov", "sender" to "customer", "badge" to "2"
        )))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1002))
    }

    @Test
    fun deviceTokenIsRegisteredAtSignIn() {
        signIn()
        // The token Task's result is read directly, without waiting, and must equal what signIn
        // registered.
        val token = FirebaseMessaging.getInstance().token.result
        assertEquals(token, storedTokens().getString(0))
    }
}
