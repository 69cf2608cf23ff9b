package com.synevik.agent

import agent.ui.splash.LoginViewModel
import android.os.Looper
import app.repository.Repository
import com.synevik.library.core.SyneVik
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The support-service stand-in that the build starts (stubs/server), and waiting on the app. */
object StandIn {
    val URL_BASE: String = System.getProperty("com.synevik.agent.HOST", "http://127.0.0.1:8099")

    /** Posts to one of the stand-in's own hooks (/_stub/...) and returns the answer's body. */
    fun hook(path: String, json: String = "{}"): String {
        val connection = URL("$URL_BASE/_stub/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /**
     * Whether sockets have subscribed at the stand-in to all of [events]: the app's sockets count as connected before
     * the subscriptions that they send on connecting have arrived, and an event with no subscriber yet is lost.
     */
    fun subscribed(vararg events: String): Boolean =
        URL("$URL_BASE/_stub/rooms").readText().let { rooms -> events.all { "\"$it\"" in rooms } }

    /** Runs the main looper until [condition] holds, while the app's network threads work. */
    fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        assertTrue("condition not met in $seconds s", condition())
    }
}

/** Each test starts from the seed's state, with the app started by Robolectric through its own App. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun resetStandIn() {
        StandIn.hook("reset")
    }

    /** Signs the seed's agent anna (or [email]) in through the login screen's view model, as the app does. */
    protected fun signIn(email: String = "anna@acme.test", password: String = "secret1") {
        val model = LoginViewModel(GlobalContext.get().get<Repository>())
        model.checkDomain("acme")
        StandIn.waitUntil { model.domainValid.value == true }
        model.login(RuntimeEnvironment.getApplication(), email, password)
        StandIn.waitUntil { model.configAvailable.value == true }
    }

    // App.onCreate starts Koin for each test's application: the last one is stopped, its sockets closed first
    // (socket.io delivers the events of every socket in the JVM on one thread). The library keeps its instance in
    // the SyneVik object, and its Koin modules are shared objects that keep their singles (its repository, with the
    // user it was handed) until their Koin application is closed: that is closed too, and the next test's App starts
    // the library afresh, as a new process does.
    @After
    fun stopApp() {
        GlobalContext.getOrNull()?.getOrNull<Repository>()?.socketRepository?.disconnect()
        runCatching { SyneVik.koinApp }.getOrNull()?.apply { koin.getOrNull<chat.socket.SocketRepository>()?.reset() }?.close()
        for (name in listOf("sdk", "koinApp")) SyneVik::class.java.getDeclaredField(name).apply { isAccessible = true }.set(SyneVik, null)
        stopKoin()
    }
}
