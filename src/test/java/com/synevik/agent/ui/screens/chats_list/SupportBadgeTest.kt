package com.synevik.agent.ui.screens.chats_list

import android.view.View
import android.widget.TextView
import com.synevik.agent.StandIn
import com.synevik.agent2.R
import com.synevik.library.core.LibraryTest
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import java.net.URL
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Test
import org.robolectric.Robolectric

/** The drawer's support item counts the library user's chats with unread agent replies. */
class SupportBadgeTest : LibraryTest() {
    private fun call(method: String, path: String, auth: String? = null, body: String? = null): String {
        val request = Request.Builder().url(StandIn.URL_BASE + path)
            .method(method, body?.let { RequestBody.create(MediaType.get("application/json"), it) })
        auth?.let { request.header("Authorization", it) }
        return OkHttpClient().newCall(request.build()).execute().use { it.body()!!.string() }
    }

    private fun userChatId(): Int? {
        val org = JSONObject(URL("${StandIn.URL_BASE}/_stub/state").readText()).getJSONArray("organizations").getJSONObject(0)
        val customers = org.getJSONArray("customers")
        val id = (0 until customers.length()).map { customers.getJSONObject(it) }.firstOrNull { it.optString("userId") == "acme_1" }?.getInt("id")
        val chats = org.getJSONArray("chats")
        return (0 until chats.length()).map { chats.getJSONObject(it) }.firstOrNull { it.getInt("customer") == id }?.getInt("id")
    }

    @Test
    fun agentReplyShowsUnreadBadgeOnSupportItem() {
        signIn()
        // the user the chats screen hands the library: the signed-in agent as "<domain>_<id>"
        SyneVik.initialize("acme", 7, "app-secret-7", HCUser.Builder().withUserId("acme_1").withName("Anna Agent").build())
        StandIn.waitUntil { SyneVik.getState() == SyneVik.State.READY }
        SyneVik.sendMessage("Is anyone there?")
        StandIn.waitUntil { userChatId() != null }
        val activity = Robolectric.buildActivity(ChatsActivity::class.java).setup().get()
        val counter = activity.findViewById<View>(R.id.menu_chat_with_us).findViewById<TextView>(R.id.unread_counter)

        val token = JSONObject(call("POST", "/acme/api/sessions", null, """{"login":"boris@acme.test","password":"secret2"}"""))
            .getJSONObject("sessions").getString("token")
        call("POST", "/acme/new-api/agent/chat/${userChatId()}/messages", "Token token=\"$token\"", """{"text":"Yes, how can I help?"}""")
        StandIn.waitUntil { counter.visibility == View.VISIBLE && counter.text.toString() == "1" }
        StandIn.waitUntil { activity.findViewById<View>(R.id.badge_sdk_chats).visibility == View.VISIBLE }
    }
}
