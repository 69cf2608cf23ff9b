/*
 * Opens CustomerProfileActivity for the customer with id 101 after AppTest's signIn(), and checks
 * the four ViewPager tabs and the actions that lead out of the profile: a new chat, the open-user
 * link, copying the email, opening a listed chat, and opening the profile from a chat's title.
 * Pages are read through texts(), which flattens a view tree into its TextView strings. page()
 * selects a tab and waits until the fragment that getItem returns shows a given text. Tab data
 * arrives from the server at StandIn.URL_BASE asynchronously, so every check polls through
 * StandIn.waitUntil instead of asserting at once.
 */
package com.synevik.agent.ui.screens.user_profile

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.agent.ui.screens.chat.ChatActivity
import com.synevik.agent.ui.screens.chats_list.ChatsActivity
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.chat2.ChatFragment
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

    /**
     * Depth-first: a TextView (which includes EditText and Button) gives its own text, a ViewGroup
     * gives its children's texts in child order, and any other view gives nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun profileShowsTheStandInsDataInItsFourTabs() {
        signIn()
        // 101 is the customer id that startsAChatWithTheCustomer later counts chats for in the
        // server state.
        val summary = ChatSummary(101, 0, "Carla Diaz", "carla@example.test", null, true, "CD", 0)
        val activity = Robolectric.buildActivity(CustomerProfileActivity::class.java,
            CustomerProfileActivity.createIntent(RuntimeEnvironment.getApplication(), summary)).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        StandIn.waitUntil { pager.adapter != null }
        assertEquals(4, pager.adapter!!.count)
        val adapter = pager.adapter as FragmentPagerAdapter
        // One expected substring per tab index: for example, tab 2 must show "Diaz & Sons" and tab
        // 3 "url: /pricing".
        val shown = listOf("+34 600 000 101", "Carla Diaz", "Diaz & Sons", "url: /pricing")
        for (page in 0 until 4) {
            pager.currentItem = page
            // A fragment's view is null until it is created, so the let yields null, which
            // compares unequal to true and keeps the poll going.
            StandIn.waitUntil(4) { adapter.getItem(page).view?.let { v -> texts(v).any { it.contains(shown[page]) } } == true }
        }
    }

    /**
     * The same set-up as the first test, returned once the pager has an adapter, so each action
     * test starts from a loaded profile.
     */
    private fun open(): CustomerProfileActivity {
        signIn()
        val summary = ChatSummary(101, 0, "Carla Diaz", "carla@example.test", null, true, "CD", 0)
        val activity = Robolectric.buildActivity(CustomerProfileActivity::class.java,
            CustomerProfileActivity.createIntent(RuntimeEnvironment.getApplication(), summary)).setup().get()
        StandIn.waitUntil { activity.findViewById<ViewPager>(R.id.pager).adapter != null }
        return activity
    }

    /** The page's views once the page shows [text]. */
    private fun page(activity: CustomerProfileActivity, index: Int, text: String): View {
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        pager.currentItem = index
        val fragment = (pager.adapter as FragmentPagerAdapter).getItem(index)
        // Waiting on the page's own text, not just on the adapter, makes sure the tab's data has
        // been bound before callers search it.
        StandIn.waitUntil(4) { fragment.view?.let { v -> texts(v).any { it.contains(text) } } == true }
        return fragment.requireView()
    }

    /**
     * Returns the first TextView in depth-first order whose whole text equals the given text, or
     * null when none matches; a partial match does not count.
     */
    private fun View.withText(text: String): View? = if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

    @Test
    fun startsAChatWithTheCustomer() {
        val activity = open()
        activity.findViewById<View>(R.id.action_new_chat).performClick()
        // Taken from the queue here so that it can be handed on to the chat screen as its launch
        // intent.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, started.component?.className)
        // the chat screen opens for this customer, with no chat yet: the first message starts one
        val chat = Robolectric.buildActivity(ChatActivity::class.java, started).setup().get()
        chat.findViewById<TextView>(R.id.edtMsg).text = "Hello Carla, how can we help?"
        chat.findViewById<View>(R.id.button_send).performClick()
        // The count reaching two for customer 101 means that the send created a new chat beside
        // the existing one.
        StandIn.waitUntil {
            val chats = JSONObject(URL("${StandIn.URL_BASE}/_stub/state").readText())
                .getJSONArray("organizations").getJSONObject(0).getJSONArray("chats")
            (0 until chats.length()).map { chats.getJSONObject(it) }.count { it.getInt("customer") == 101 } == 2
        }
        // the new chat's first page replaces the waiting message: it stands as sent
        val list = chat.findViewById<RecyclerView>(R.id.messages_list)
        StandIn.waitUntil {
            // Robolectric does not lay the list out by itself, so each poll measures and lays it
            // out to bind row 0. The check then compares the resource id that the sent-status
            // drawable was created from.
            list.measure(0, 0); list.layout(0, 0, 1080, 2000)
            (list.getChildAt(0)?.findViewById<android.widget.ImageView>(R.id.sent_status)?.drawable)?.let { shadowOf(it).createdFromResId } == R.drawable.hc_ic_done
        }
    }

    @Test
    fun openUserLinkCarriesTheCustomer() {
        val activity = open()
        // The action only becomes visible after the profile has loaded, so clicking earlier would
        // do nothing.
        StandIn.waitUntil { activity.findViewById<View>(R.id.action_open_user).isShown }
        activity.findViewById<View>(R.id.action_open_user).performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        val link = view.dataString!!
        // each value encoded, so the company's "&" stays in it
        assertTrue(link, link.startsWith("synevik://user?email=carla%40example.test&company=Diaz%20%26%20Sons&") && link.contains("user_id=u-101&")
            && link.contains("name=Carla%20Diaz&") && link.contains("custom_data[plan]=pro&") && link.contains("custom_data[company]=Diaz%20%26%20Sons&"))
    }

    @Test
    fun emailLongPressCopiesIt() {
        val activity = open()
        // A long press on the exact email text, not on a view that only contains it.
        page(activity, 0, "carla@example.test").withText("carla@example.test")!!.performLongClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("carla@example.test", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(activity.getString(R.string.copied), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tapOnACustomersChatOpensIt() {
        val activity = open()
        val list = page(activity, 1, "carla@example.test").findViewById<RecyclerView>(R.id.chats)
        // Layout is needed for position 0 to have a view holder to click.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ChatsActivity::class.java.name, started.component?.className)
        // the chats screen opens the chat it is given
        val chats = Robolectric.buildActivity(ChatsActivity::class.java, started).setup().get()
        val chat = shadowOf(chats).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals(1001, chat.getParcelableExtra<app.chat.model.ChatSummary>("chat_data")!!.unreadCount)
    }

    @Test
    fun actionsTabShowsWholeNumbersAsSent() {
        val activity = open()
        val actions = page(activity, 3, "attempts")
        // An exact match, so a decimal form such as "attempts: 3.0" would fail.
        assertTrue(texts(actions).contains("attempts: 3"))
    }

    // the chat screen's title opens its customer's profile
    @Test
    fun opensFromTheChatsTitle() {
        signIn()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.newIntent(
            RuntimeEnvironment.getApplication(), app.chat.model.ChatSummary(1001, 1001, title = "Carla Diaz"))).setup().get()
        val fragment = chat.supportFragmentManager.findFragmentById(R.id.chat_container) as ChatFragment
        // The title is only clicked once the fragment reports the chat ready.
        StandIn.waitUntil { fragment.isChatReady }
        chat.findViewById<View>(R.id.title_container).performClick()
        val started = shadowOf(chat).nextStartedActivity
        assertEquals(CustomerProfileActivity::class.java.name, started.component?.className)
        val profile = Robolectric.buildActivity(CustomerProfileActivity::class.java, started).setup().get()
        StandIn.waitUntil { profile.findViewById<ViewPager>(R.id.pager).adapter != null }
        page(profile, 0, "carla@example.test")
    }

    // the seed's Carla was first seen on 17 December 2025 (the date's words follow the test machine's locale)
    @Test
    fun firstAndLastSeenShowTheirDates() {
        val info = page(open(), 0, "carla@example.test")
        // the customer path stands below the contacts: laid out tall enough to hold it
        StandIn.waitUntil { info.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            info.layout(0, 0, 1080, 4000); texts(info).contains("First seen") }
        val shown = texts(info)
        // The date is the text that follows each label in view order; only the year is checked,
        // because the rest depends on the locale.
        assertTrue(shown.toString(), shown[shown.indexOf("First seen") + 1].contains("2025"))
        assertTrue(shown.toString(), shown[shown.indexOf("Last seen") + 1].contains("2025"))
    }
}
