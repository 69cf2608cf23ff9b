/*
 * Exercises ChatActionsActivity under Robolectric for the seed's chat 1001 and customer 101,
 * checking actions in two places where it can: the StandIn server's stored state, read back as
 * JSON from its /_stub/state page, and the views. Most tests build the screen through start() with
 * the extras the chat screen would pass. Others open ChatActivity and build the actions screen
 * from the intent it starts for a result. StandIn.hook injects refusals and socket events, and
 * StandIn.waitUntil polls each condition because replies and pushes land asynchronously.
 */
package com.synevik.agent.ui.screens.chat_actions

import android.content.Intent
import android.view.View
import app.chat.model.ChatSummary
import app.chat2.ChatFragment
import com.synevik.agent.ui.screens.chat.ChatActivity
import com.synevik.agent.views.settings.SettingsCell
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.repository.Repository
import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import com.synevik.agent2.R
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** The chat actions of the seed's chat 1001 (Carla, open, assigned to anna), as the chat screen opens them. */
class ChatActionsTest : AppTest() {

    /**
     * Builds a fully set-up activity: setup() drives it through create, start and resume, so its
     * views exist when this returns. Sign-in and the department load must come before it.
     */
    private fun start(): ChatActionsActivity {
        signIn()
        // the chats screen loads the departments before any chat is opened
        runBlocking { GlobalContext.get().get<Repository>().loadDepartments() }
        // The extras describe chat 1001 as stored. Status 2 is what statusChangeIsStoredAndShown
        // reads back before any change succeeds, and agent 1 in department 1 is the assignee shown
        // at open.
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActionsActivity::class.java)
            .putExtra("chat_id", 1001).putExtra("customer_id", 101).putExtra("chat_status", 2)
            .putExtra("assignee_agent_id", 1).putExtra("assignee_department_id", 1)
        return Robolectric.buildActivity(ChatActionsActivity::class.java, intent).setup().get()
    }

    private fun storedChat(): JSONObject {
        // Fetches the whole state on each call, so a polling caller sees later writes; first()
        // below throws if chat 1001 is absent.
        val chats = JSONObject(URL("${StandIn.URL_BASE}/_stub/state").readText())
            .getJSONArray("organizations").getJSONObject(0).getJSONArray("chats")
        return (0 until chats.length()).map { chats.getJSONObject(it) }.first { it.getInt("id") == 1001 }
    }

    private fun RecyclerView.clickRow(position: Int) {
        // Without a layout the RecyclerView binds no view holders and the !! below would fail.
        // measure(0, 0) passes unspecified specs, and the 1000 by 2000 bounds leave room for the
        // first rows.
        measure(0, 0); layout(0, 0, 1000, 2000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun statusChangeIsStoredAndShown() {
        val activity = start()
        activity.findViewById<android.view.View>(R.id.cell_chat_status).performClick()
        // The status list is filled asynchronously, so clicks wait for its adapter.
        StandIn.waitUntil { activity.findViewById<RecyclerView>(R.id.statuses_list)?.adapter != null }
        val list = activity.findViewById<RecyclerView>(R.id.statuses_list)
        // a refused change: the row's spinner goes and the status stays
        StandIn.hook("fail", """{"path":"/new-api/agent/chat/1001","status":403}""")
        // rows are statuses 1..5: pending is the third
        list.clickRow(2)
        // Once the spinner is gone, the refused request has come back, so the stored status read
        // next is settled rather than merely not yet written.
        StandIn.waitUntil { list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.progress).visibility != View.VISIBLE }
        // 2 is still the status from start()'s extras, so the 403 changed nothing on the server.
        assertEquals(2, storedChat().getInt("status"))
        // Re-hooking the same path with status 0 lets the next request through, as the wait for
        // status 3 below expects.
        StandIn.hook("fail", """{"path":"/new-api/agent/chat/1001","status":0}""")
        list.clickRow(2)
        StandIn.waitUntil { storedChat().getInt("status") == 3 }
        // The label follows the server's acceptance, so it is polled too.
        StandIn.waitUntil { activity.findViewById<TextView>(R.id.text_status).text == activity.getString(R.string.status_pending) }
    }

    @Test
    fun snoozeForTwoHoursIsStored() {
        val activity = start()
        activity.findViewById<android.view.View>(R.id.cell_snooze).performClick()
        StandIn.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // Row 1 is the second snooze choice, the one this test expects to be two hours.
        dialog.findViewById<RecyclerView>(R.id.list).clickRow(1)
        dialog.findViewById<android.view.View>(R.id.ok_btn).performClick()
        StandIn.waitUntil { !storedChat().isNull("snoozedUntil") }
        // snoozedUntil is in epoch seconds. For example, a value 7200 ahead of now gives 7200 /
        // 3600 = 2.0, and the 0.1 tolerance allows six minutes of delay.
        val hours = (storedChat().getDouble("snoozedUntil") - System.currentTimeMillis() / 1000.0) / 3600
        assertEquals(2.0, hours, 0.1)
        // The toast appears only after the reply, so it is polled rather than asserted.
        StandIn.waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.state_snoozed_marked) }
    }

    /**
     * Joins texts depth-first with spaces. Non-text leaves give empty strings, so callers match
     * with contains, not equality.
     */
    private fun texts(view: android.view.View): String = when (view) {
        is TextView -> view.text.toString()
        is android.view.ViewGroup -> (0 until view.childCount).joinToString(" ") { texts(view.getChildAt(it)) }
        else -> ""
    }

    /**
     * mapNotNull skips rows outside the laid-out 2000 pixels, and first() throws when no bound row
     * holds the text.
     */
    private fun RecyclerView.clickRowWith(text: String) {
        measure(0, 0); layout(0, 0, 1000, 2000)
        (0 until adapter!!.itemCount).mapNotNull { findViewHolderForAdapterPosition(it)?.itemView }
            .first { texts(it).contains(text) }.performClick()
    }

    @Test
    fun assignToBorisIsStoredAndShown() {
        val activity = start()
        activity.findViewById<android.view.View>(R.id.cell_assigned_to).performClick()
        // Until the fragment, its view or its adapter exists, the elvis yields 0. The check parses
        // as (count ?: 0) > 1, so it waits for more than one row.
        StandIn.waitUntil { (activity.supportFragmentManager.findFragmentByTag("DepartmentsFragment")?.view as? android.view.View)
            ?.findViewById<RecyclerView>(R.id.data_list)?.adapter?.itemCount ?: 0 > 1 }
        activity.supportFragmentManager.findFragmentByTag("DepartmentsFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.data_list).clickRowWith("Support")
        StandIn.waitUntil { activity.supportFragmentManager.findFragmentByTag("AssigneeFragment")?.view
            ?.findViewById<RecyclerView>(R.id.data_list)?.adapter?.itemCount ?: 0 > 1 }
        activity.supportFragmentManager.findFragmentByTag("AssigneeFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.data_list).clickRowWith("Boris")
        // Agent 2 is Boris, the same id the socket test's payload gives him.
        StandIn.waitUntil { storedChat().getInt("agent") == 2 }
        StandIn.waitUntil { texts(activity.findViewById(R.id.cell_assigned_to)).contains("Boris") }
        // and back to no one
        activity.supportFragmentManager.findFragmentByTag("AssigneeFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.data_list).clickRowWith("Unassigned")
        // Choosing Unassigned clears the agent to JSON null rather than to 0.
        StandIn.waitUntil { storedChat().isNull("agent") }
    }

    private fun storedCustomer(): JSONObject {
        val customers = JSONObject(URL("${StandIn.URL_BASE}/_stub/state").readText())
            .getJSONArray("organizations").getJSONObject(0).getJSONArray("customers")
        return (0 until customers.length()).map { customers.getJSONObject(it) }.first { it.getInt("id") == 101 }
    }

    @Test
    fun openedFromTheChatScreenForItsResult() {
        signIn()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.newIntent(
            RuntimeEnvironment.getApplication(), ChatSummary(1001, 1001, title = "Carla Diaz"))).setup().get()
        val fragment = chat.supportFragmentManager.findFragmentById(R.id.chat_container) as ChatFragment
        // The more button is clicked only once the fragment reports its chat ready.
        StandIn.waitUntil { fragment.isChatReady }
        chat.findViewById<View>(R.id.action_more).performClick()
        // The chat screen starts the actions for a result, and this request is what the later
        // receiveResult answers.
        val request = shadowOf(chat).nextStartedActivityForResult
        assertEquals(ChatActionsActivity::class.java.name, request.intent.component?.className)
        assertEquals(101, request.intent.getIntExtra("customer_id", 0))
        val actions = Robolectric.buildActivity(ChatActionsActivity::class.java, request.intent).setup().get()
        actions.findViewById<View>(R.id.checkbox_is_unsubscribed).performClick()
        StandIn.waitUntil { storedCustomer().getBoolean("unsubscribed") }
        // back hands the result once the stand-in's answer is in
        StandIn.waitUntil { actions.onBackPressed(); shadowOf(actions).resultIntent.getSerializableExtra("unsubscribed_status") == true }
        // Feeds the actions screen's result code and intent back to the chat screen, as the system
        // would on return.
        shadowOf(chat).receiveResult(request.intent, shadowOf(actions).resultCode, shadowOf(actions).resultIntent)
        // the chat screen keeps the change: the next actions screen opens with it
        chat.findViewById<View>(R.id.action_more).performClick()
        assertTrue(shadowOf(chat).nextStartedActivityForResult.intent.getBooleanExtra("unsubscribed_status", false))
    }

    @Test
    fun blockAndUnblockAreStored() {
        val activity = start()
        val cell = activity.findViewById<View>(R.id.checkbox_is_blocked)
        cell.performClick()
        StandIn.waitUntil { storedCustomer().getBoolean("blocked") }
        // A second click on the same cell reverses the first, so the cell toggles rather than only
        // setting.
        cell.performClick()
        StandIn.waitUntil { !storedCustomer().getBoolean("blocked") }
    }

    @Test
    fun markUnreadIsStored() {
        val activity = start()
        // as the chat screen does on opening: the chat is read
        runBlocking(Dispatchers.IO) { GlobalContext.get().get<Repository>().getCustomerRemote(1001, true) }
        // Pins the starting point, so the later 1 can only come from the click.
        assertEquals(0, storedChat().getInt("unread"))
        activity.findViewById<View>(R.id.cell_mark_unread).performClick()
        StandIn.waitUntil { storedChat().getInt("unread") == 1 }
        StandIn.waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.state_unread_marked) }
    }

    @Test
    fun shareSendsTheChatsLink() {
        val activity = start()
        activity.findViewById<View>(R.id.cell_share_chat).performClick()
        // The share intent is started directly, not wrapped in a chooser, since its action is
        // checked as SEND.
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // the test run's host setting is the stand-in's address: the link stands on it
        assertEquals("${StandIn.URL_BASE.trimEnd('/')}/v2/chats/1001", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun changesArrivingBySocketAreShown() {
        signIn()
        val repository = GlobalContext.get().get<Repository>()
        // start()'s steps are repeated inline so that pushSocketSettings runs before the activity
        // is built.
        repository.pushSocketSettings()
        runBlocking { repository.loadDepartments() }
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActionsActivity::class.java)
            .putExtra("chat_id", 1001).putExtra("customer_id", 101).putExtra("chat_status", 2)
            .putExtra("assignee_agent_id", 1).putExtra("assignee_department_id", 1)
        val activity = Robolectric.buildActivity(ChatActionsActivity::class.java, intent).setup().get()
        // another agent sets the chat pending and assigns it to Boris of Support (sent again until the sockets listen)
        StandIn.waitUntil {
            StandIn.hook("chat-change", """{"chatId":1001,"status":3,"agent":2,"department":2}""")
            activity.findViewById<TextView>(R.id.text_status).text == activity.getString(R.string.status_pending)
        }
        // Boris and Support both come from agent 2 and department 2 in the one event above.
        StandIn.waitUntil { texts(activity.findViewById(R.id.cell_assigned_to)).contains("Boris") }
        StandIn.waitUntil { activity.findViewById<TextView>(R.id.action_department_assignee_name).text.toString() == "Support" }
        // Before the online event the assignee's dot is hidden, so the later VISIBLE is due to
        // that event.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.image_user_online_status).visibility)
        StandIn.hook("customer-change", """{"customerId":101,"blocked":true}""")
        // The customer event sets the block cell's checked state without any click.
        StandIn.waitUntil { activity.findViewById<SettingsCell>(R.id.checkbox_is_blocked).isChecked }
        StandIn.hook("online", """{"agentId":2,"online":true}""")
        // agentId 2 is the new assignee, so his online state drives the dot.
        StandIn.waitUntil { activity.findViewById<View>(R.id.image_user_online_status).visibility == View.VISIBLE }
    }

    /** Opens the chat screen on the seed's chat 1001 and waits for its chat. */
    private fun openChat(): ChatActivity {
        signIn()
        runBlocking { GlobalContext.get().get<Repository>().loadDepartments() }
        val chat = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.newIntent(
            RuntimeEnvironment.getApplication(), ChatSummary(1001, 1001, title = "Carla Diaz"))).setup().get()
        val fragment = chat.supportFragmentManager.findFragmentById(R.id.chat_container) as ChatFragment
        // Returns only once the chat is ready, so callers can click action_more at once.
        StandIn.waitUntil { fragment.isChatReady }
        return chat
    }

    // the seed's chat is Sales' and anna's: the actions opened from the chat show both
    @Test
    fun openedFromTheChatScreenShowsItsDepartment() {
        val chat = openChat()
        chat.findViewById<View>(R.id.action_more).performClick()
        // Built from the exact intent the chat screen started, so its extras are the chat screen's
        // own.
        val actions = Robolectric.buildActivity(ChatActionsActivity::class.java, shadowOf(chat).nextStartedActivityForResult.intent).setup().get()
        StandIn.waitUntil { actions.findViewById<TextView>(R.id.action_department_assignee_name).text.toString() == "Sales" }
        assertTrue(texts(actions.findViewById(R.id.cell_assigned_to)).contains("Anna"))
    }

    // another agent sets the chat pending while it is open: the next actions screen opens with it
    @Test
    fun chatScreenKeepsStatusFromSocket() {
        val chat = openChat()
        GlobalContext.get().get<Repository>().pushSocketSettings()
        // (sent again until the socket listens)
        StandIn.waitUntil {
            // Each pass also clicks more and reads the newest started intent, so the check sees
            // the status the chat screen would pass at that moment.
            StandIn.hook("chat-change", """{"chatId":1001,"status":3}""")
            chat.findViewById<View>(R.id.action_more).performClick()
            shadowOf(chat).nextStartedActivityForResult.intent.getIntExtra("chat_status", 0) == 3
        }
    }
}
