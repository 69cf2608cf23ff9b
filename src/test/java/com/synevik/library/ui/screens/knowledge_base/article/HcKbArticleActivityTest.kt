package com.synevik.library.ui.screens.knowledge_base.article

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import com.synevik.library.core.SyneVik
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import com.synevik.library.core.Callback
import com.synevik.library.core.models.user.HCUser
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class HcKbArticleActivityTest : AppTest() {
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    // The library keeps its instance in the SyneVik object: each test's App gets a fresh one.
    @Before
    fun freshLibrary() {
        for (name in listOf("sdk", "koinApp")) SyneVik::class.java.getDeclaredField(name).apply { isAccessible = true }.set(SyneVik, null)
        SyneVik.initService(RuntimeEnvironment.getApplication())
    }

    // The library's session outlives the test's App: it is ended the way the app ends it.
    @After
    fun logoutLibrary() {
        var done = false
        SyneVik.logout(object : Callback<Any?>() { override fun onSuccess(value: Any?) { done = true } })
        StandIn.waitUntil { done }
    }

    @Test
    fun openArticleShowsTheStandInsArticle() {
        SyneVik.initialize("acme", 7, "app-secret-7", HCUser.Builder().withUserId("agent-1").withName("Anna Agent").build())
        StandIn.waitUntil { SyneVik.getState() == SyneVik.State.READY }
        SyneVik.KB.openArticle(111)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(HcKbArticleActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(HcKbArticleActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        StandIn.waitUntil { "Creating an account" in texts(root) }
    }
}
