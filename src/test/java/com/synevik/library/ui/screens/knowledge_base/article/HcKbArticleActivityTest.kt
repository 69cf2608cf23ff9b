package com.synevik.library.ui.screens.knowledge_base.article

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.synevik.library.core.LibraryTest
import com.synevik.agent.StandIn
import com.synevik.library.core.SyneVik
import org.junit.Assert.assertEquals
import com.synevik.library.core.models.user.HCUser
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class HcKbArticleActivityTest : LibraryTest() {
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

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
