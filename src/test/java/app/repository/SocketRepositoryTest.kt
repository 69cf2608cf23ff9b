/*
 * Checks that a SocketRepository, set to a domain and user and then initialised, passes the
 * organization's team_online changes to its listener. The test signs in over plain HTTP for a
 * token, then flips team_online with PATCH requests until the listener has fired. A CountDownLatch
 * hands the ChatStatus from the socket thread back to the test thread. The host is loaded before
 * each test, and the sockets are disconnected after it.
 */
package app.repository

import app.chat.models.ChatStatus
import app.notify.loadHost
import com.google.gson.Gson
import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The organization's live settings, as the agent's socket hears them from the stand-in. */
class SocketRepositoryTest : AppTest() {
    /**
     * JUnit creates a new test instance for each method, so each test gets a fresh repository with
     * no listeners left over.
     */
    private val sockets = SocketRepository(Gson())

    @Before
    fun start() {
        // Loads the host before the test body runs, so the repository has it when it connects.
        loadHost(RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() = sockets.disconnect()

    @Test
    fun teamOnlineChangeReachesTheListener() {
        // A count of one lets the first heard change release the test, while later events still
        // overwrite status.
        val heard = CountDownLatch(1)
        var status: ChatStatus? = null
        val listener = object : SocketRepository.SocketListener {
            override fun onAgentSettingsChanged(settings: ChatStatus) {
                status = settings
                heard.countDown()
            }
        }
        // domain and userId are set before init, and the listener is added before it, so the first
        // event is not missed.
        sockets.domain = "acme"
        sockets.userId = 1
        sockets.addListener(listener)
        sockets.init()
        // Takes the first quoted token value from the raw session response; the !! makes the test
        // fail if the login answer has none.
        val token = Regex("\"token\":\"([^\"]+)\"").find(
            request("POST", "/acme/api/sessions", "{\"sessions\":{\"login\":\"anna@acme.test\",\"password\":\"secret1\"}}", null)
        )!!.groupValues[1]
        // The subscription is sent on connect: the setting is flipped until the socket hears a change.
        var online = true
        // Up to 20 rounds of a PATCH plus a 500 ms wait, so about ten seconds at most.
        repeat(20) {
            // return@repeat ends only the current round, so the remaining rounds do nothing once
            // the latch is open.
            if (heard.count == 0L) return@repeat
            // Alternating the value makes each PATCH a real change. Starting from true, the first
            // request sends false, and that is the value asserted if it is the one heard.
            online = !online
            request("PATCH", "/acme/api/v2/organization", "{\"data\":{\"attributes\":{\"team_online\":$online}}}", token)
            heard.await(500, TimeUnit.MILLISECONDS)
        }
        assertTrue(heard.await(1, TimeUnit.SECONDS))
        assertEquals(online, status!!.teamOnline)
    }

    private fun request(method: String, path: String, body: String, token: String?): String {
        val request = Request.Builder().url(StandIn.URL_BASE + path)
            .method(method, RequestBody.create(MediaType.parse("application/json"), body))
        token?.let { request.header("Authorization", "Bearer token=\"$it\"") }
        // A new client for each call; body()!!.string() reads the whole answer and closes it. POST
        // and PATCH both need a body here.
        return OkHttpClient().newCall(request.build()).execute().body()!!.string()
    }
}
