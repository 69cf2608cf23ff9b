/*
 * Sends requests to a MockWebServer through a client whose only interceptor is DomainInterceptor,
 * then checks the path the server sees. With an organization stored, each _dps_ is replaced; with
 * none stored, the call fails before anything is sent.
 */
package app.network.interceptor

import android.content.Context
import app.session.domain.PrefsDomainStorage
import com.synevik.agent.AppTest
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The organization placeholder of every agent request, swapped for the stored organization. */
class DomainInterceptorTest : AppTest() {
    private val server = MockWebServer()
    private val storage = PrefsDomainStorage(
        RuntimeEnvironment.getApplication().getSharedPreferences("hc.sp", Context.MODE_PRIVATE)
    )
    private val client = OkHttpClient.Builder().addInterceptor(DomainInterceptor(storage)).build()

    @After
    fun stop() = server.shutdown()

    @Test
    fun placeholderBecomesTheStoredOrganization() {
        server.enqueue(MockResponse().setBody("{}"))
        storage.domain = "acme"
        client.newCall(Request.Builder().url(server.url("/_dps_/api/users?login=_dps_")).build()).execute()
        // Both placeholders, the one in the path and the login query value, are replaced.
        assertEquals("/acme/api/users?login=acme", server.takeRequest().path)
    }

    @Test
    fun noStoredOrganizationFailsTheCall() {
        val error = assertThrows(IOException::class.java) {
            client.newCall(Request.Builder().url(server.url("/_dps_/api/users")).build()).execute()
        }
        assertEquals("wrong domain", error.message)
        // A count of zero shows the interceptor fails before the request reaches the server.
        assertEquals(0, server.requestCount)
    }
}
