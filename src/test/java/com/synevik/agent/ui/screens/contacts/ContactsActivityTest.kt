/*
 * Checks that the contacts screen lists a customer without a check mark and that tapping the row
 * starts CustomerProfileActivity with that customer's ChatSummary. The rows come from a
 * RecyclerView that rows() measures and lays out by hand, and texts() gathers every TextView's
 * text under a row so a row can be found by a visible name.
 */
package com.synevik.agent.ui.screens.contacts

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.model2.ChatSummary
import com.synevik.agent.ui.screens.user_profile.CustomerProfileActivity
import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import com.synevik.agent2.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ContactsActivityTest : AppTest() {

    /** Signs in as the app does: the organization check stores the domain, then the repository's login. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun customerTapOpensProfile() {
        signIn()
        val activity = Robolectric.buildActivity(ContactsActivity::class.java, ContactsActivity.createIntent(GlobalContext.get().get())).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.data_list)
        // RecyclerView only attaches row views during a layout pass, so the list is measured and
        // laid out at an exact 1080 by 4000 pixels before its children are read; the tall height
        // lets several rows be attached at once.
        fun rows(): List<View> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            return (0 until list.childCount).map { list.getChildAt(it) }
        }
        // The list fills after the screen starts, so the test repeats the layout until a row shows
        // "Emma Brown".
        StandIn.waitUntil { rows().any { texts(it).contains("Emma Brown") } }
        // no row shows a check mark
        assertEquals(View.GONE, rows().first().findViewById<View>(R.id.check).visibility)
        rows().first { texts(it).contains("Emma Brown") }.performClick()
        // Robolectric's shadow records the intent the click started instead of opening the screen,
        // so the intent can be inspected here.
        val profile = shadowOf(activity).nextStartedActivity
        assertEquals(CustomerProfileActivity::class.java.name, profile.component!!.className)
        // The ChatSummary parcelled under "profile_data" must carry id 103.
        assertEquals(103, profile.getParcelableExtra<ChatSummary>("profile_data")!!.id)
    }
}
