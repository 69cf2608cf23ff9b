package com.synevik.agent.ui.screens.user_profile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.chat.model2.ChatSummary
import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import com.synevik.agent2.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The customer profile of the seed's customer Carla, its four tabs filled from the stand-in. */
class CustomerProfileTest : AppTest() {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun profileShowsTheStandInsDataInItsFourTabs() {
        signIn()
        val summary = ChatSummary(101, 0, "Carla Diaz", "carla@example.test", null, true, "CD", 0)
        val activity = Robolectric.buildActivity(CustomerProfileActivity::class.java,
            CustomerProfileActivity.createIntent(RuntimeEnvironment.getApplication(), summary)).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        StandIn.waitUntil { pager.adapter != null }
        assertEquals(4, pager.adapter!!.count)
        val adapter = pager.adapter as FragmentPagerAdapter
        val shown = listOf("+34 600 000 101", "Carla Diaz", "Diaz Studio", "url: /pricing")
        for (page in 0 until 4) {
            pager.currentItem = page
            StandIn.waitUntil(4) { adapter.getItem(page).view?.let { v -> texts(v).any { it.contains(shown[page]) } } == true }
        }
    }
}
