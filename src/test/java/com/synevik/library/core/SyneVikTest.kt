package com.synevik.library.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import com.synevik.library.core.models.user.HCUser
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.agent2.R
import com.synevik.library.ui.screens.main.SyneVikMainActivity

class SyneVikTest : AppTest() {
    private var error: String? = null
    private fun state() = URL("${StandIn.URL_BASE}/_stub/state").readText()

    /** Starts the library the way the app hands it its user (the drawer's support item). */
    private fun initialize(): List<SyneVik.State?> {
        val states = mutableListOf<SyneVik.State?>()
        RuntimeEnvironment.getApplication().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                states += intent.getSerializableExtra("HC_STATE_TYPE") as SyneVik.State?
            }
        }, IntentFilter("HC_STATE"))
        SyneVik.initialize("acme", 7, "app-secret-7",
            HCUser.Builder().withUserId("agent-1").withName("Anna Agent").withEmail("anna@acme.test").build(),
            callback = object : Callback<Any?>() { override fun onError(message: String) { states += null; error = message } })
        StandIn.waitUntil { SyneVik.getState() == SyneVik.State.READY || error != null }
        assertEquals(null, error)
        return states
    }

    @Test
    fun initializeReachesReady() {
        val states = initialize()
        assertTrue(SyneVik.isInitialized())
        StandIn.waitUntil { SyneVik.State.READY in states }
        assertTrue(state(), state().contains("\"userId\":\"agent-1\""))
    }

    @Test
    fun publicCallsSendMessageAndCountUnread() {
        initialize()
        var sent: String? = null
        SyneVik.sendMessage("Hello from the library", callback = object : Callback<String?>() {
            override fun onSuccess(value: String?) { sent = value }
            override fun onError(message: String) { error = message }
        })
        StandIn.waitUntil { sent != null || error != null }
        assertEquals(null, error)
        assertEquals("Hello from the library", sent)
        assertTrue(state(), state().contains("\"messages\":1"))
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
        StandIn.waitUntil { root.findViewById<View>(R.id.round_card)?.isShown == true }
        root.findViewById<View>(R.id.round_card).performClick()
        StandIn.waitUntil { root.findViewById<View>(R.id.send_button)?.isShown == true }
        root.findViewById<EditText>(R.id.message_input).setText("Hello from the support screen")
        root.findViewById<View>(R.id.send_button).performClick()
        StandIn.waitUntil { state().contains("\"messages\":1") }
        val list = root.findViewById<RecyclerView>(R.id.chat_recycler)
        StandIn.waitUntil { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.hc_text_group_chat_message)?.text?.toString() == "Hello from the support screen" } }
    }
}
