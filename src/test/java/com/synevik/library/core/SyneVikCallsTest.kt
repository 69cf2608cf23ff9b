/*
 * Exercises SyneVik's public calls and checks their effect from the agent's side: through the
 * agent API, and through the store dump at /_stub/state. call() is a small OkHttp helper that
 * returns the response body whatever the status. agent() opens a fresh agent session for anna on
 * every request. customers() and customer() read the first organization's customers and pick one
 * out by userId. Each test calls start() first, which initializes the library for agent-1 and
 * waits for READY before anything else runs.
 */
package com.synevik.library.core

import com.synevik.agent.StandIn
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import java.net.URL
import kotlin.concurrent.thread
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The library's public calls reaching the service, seen from the agent's side of the same store. */
class SyneVikCallsTest : LibraryTest() {
    /**
     * A null body suits GET, since OkHttp's method() rejects a body on GET. use closes the
     * response after its body is read.
     */
    private fun call(method: String, path: String, auth: String? = null, body: String? = null): String {
        val request = Request.Builder().url(StandIn.URL_BASE + path)
            .method(method, body?.let { RequestBody.create(MediaType.get("application/json"), it) })
        auth?.let { request.header("Authorization", it) }
        return OkHttpClient().newCall(request.build()).execute().use { it.body()!!.string() }
    }

    private fun agent(path: String): String {
        // Each call signs in anew and sends the token from sessions.token with the "Token token="
        // scheme.
        val token = JSONObject(call("POST", "/acme/api/sessions", null, """{"login":"anna@acme.test","password":"secret1"}"""))
            .getJSONObject("sessions").getString("token")
        return call("GET", path, "Token token=\"$token\"")
    }

    private fun customers() = JSONObject(URL("${StandIn.URL_BASE}/_stub/state").readText()).getJSONArray("organizations")
        .getJSONObject(0).getJSONArray("customers").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    /**
     * Null when no customer carries that userId, as for agent-2 before forceUpdateUser has
     * finished.
     */
    private fun customer(userId: String) = customers().firstOrNull { it.optString("userId") == userId }

    private fun start() {
        SyneVik.initialize("acme", 7, "app-secret-7", HCUser.Builder().withUserId("agent-1").withName("Anna Agent").withEmail("anna@acme.test").withCustomData(mapOf("plan" to "free")).build())
        StandIn.waitUntil { SyneVik.getState() == SyneVik.State.READY }
    }

    @Test
    fun firstMessageCallbackUpdateUserAndTrackEvent() {
        start()
        // the custom data handed to initialize stands on the customer it created
        assertEquals("free", JSONObject(agent("/api/v4/customer/${customer("agent-1")!!.getInt("id")}/information"))
            .getJSONObject("user_path").getJSONObject("custom_data").getString("plan"))
        var sent: String? = null
        SyneVik.sendMessage("First question", callback = object : Callback<String?>() { override fun onSuccess(value: String?) { sent = value } })
        // garbage collections all the while the message is on its way: the callback's listener outlives them
        val end = System.currentTimeMillis() + 10_000
        // A daemon thread forces garbage collection every 100 ms until the callback has fired or
        // 10 seconds have passed, so the loop cannot outlive the test.
        thread(isDaemon = true) { while (sent == null && System.currentTimeMillis() < end) { System.gc(); Thread.sleep(100) } }
        StandIn.waitUntil { sent != null }
        assertEquals("First question", sent)

        var updated = false
        SyneVik.updateUser(HCUser.Builder().withUserId("agent-1").withName("Anna Updated").withPhone("+15550100").withCustomData(mapOf("plan" to "pro")).build(),
            object : Callback<HCUser>() { override fun onSuccess(value: HCUser) { updated = true } })
        StandIn.waitUntil { updated }
        // Searches by the new name and checks the phone of the first hit, so the update reached
        // the customer record.
        val found = JSONObject(agent("/api/v3/customers?search=Anna%20Updated")).getJSONObject("entities").getJSONArray("customers")
        assertEquals("+15550100", found.getJSONObject(0).getString("phone"))
        assertEquals("pro", JSONObject(agent("/api/v4/customer/${customer("agent-1")!!.getInt("id")}/information"))
            .getJSONObject("user_path").getJSONObject("custom_data").getString("plan"))

        var tracked = false
        SyneVik.trackEvent("opened_pricing", mapOf("plan" to "pro"), object : Callback<Any?>() { override fun onSuccess(value: Any?) { tracked = true } })
        StandIn.waitUntil { tracked }
        assertTrue(agent("/api/v4/customer/${customer("agent-1")!!.getInt("id")}/user-actions").contains("opened_pricing"))
    }

    @Test
    fun closeChatForceUpdateUserAndLogout() {
        start()
        val activity = Robolectric.buildActivity(SyneVikMainActivity::class.java).setup().get()
        StandIn.waitUntil { SyneVik.isChatsListVisible() || SyneVik.isChatVisible() }
        SyneVik.closeChat()
        // The test only goes on once closeChat has finished the support activity.
        StandIn.waitUntil { activity.isFinishing }

        // a forced update ends the old user's session before the new one is registered
        var switched = false
        SyneVik.forceUpdateUser(HCUser.Builder().withUserId("agent-2").withName("Boris Agent").build(),
            object : Callback<HCUser>() { override fun onSuccess(value: HCUser) { switched = true } })
        // The test waits for both the callback and the new customer to appear in the store.
        StandIn.waitUntil { switched && customer("agent-2") != null }
        // A logout count of exactly 1 on the old customer means the forced switch ended its
        // session once.
        assertEquals(1, customer("agent-1")!!.getInt("logouts"))
        assertEquals("agent-2", SyneVik.getUser()?.userId)

        var out = false
        SyneVik.logout(object : Callback<Any?>() { override fun onSuccess(value: Any?) { out = true } })
        StandIn.waitUntil { out }
        // The explicit logout raises the new customer's count to 1.
        assertEquals(1, customer("agent-2")!!.getInt("logouts"))
    }
}
