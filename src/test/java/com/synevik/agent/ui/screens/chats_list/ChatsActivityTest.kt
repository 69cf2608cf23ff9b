package com.synevik.agent.ui.screens.chats_list

import androidx.recyclerview.widget.RecyclerView
import app.repository.Repository
import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import com.synevik.agent2.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import android.app.Activity
import android.content.Intent
import com.synevik.agent.ui.screens.splash.LoginActivity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.synevik.agent.ui.screens.chat.ChatActivity
import com.synevik.agent.ui.screens.chats_search.ChatsSearchActivity
import java.net.URL
import java.time.Duration
import android.os.Looper
import app.chat.model.ChatSummary
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import com.goodayapps.widget.AvatarView
import com.synevik.agent.ui.screens.settings_advanced.AdvancedSettingsActivity
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import java.net.HttpURLConnection
import org.json.JSONObject
import org.junit.Assert.assertNull
import org.robolectric.RuntimeEnvironment
import com.synevik.library.core.SyneVik
import app.chats2.ChatsViewModel
import com.synevik.library.repository.models.LoadingState
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ChatsActivityTest : AppTest() {

    /** Signs in as the app does: the organization check stores the domain, then the repository's login. */
    /** Waits while the app's clock runs on, so that its delayed posts (drawer, update batching) run too. */
    private fun waitUntil(condition: () -> Boolean) = StandIn.waitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    private fun start(intent: Intent? = null): ChatsActivity {
        signIn()
        return Robolectric.buildActivity(ChatsActivity::class.java, intent).setup().get()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    // the pull-to-refresh wrapper takes the list's id
    private fun recycler(view: View): RecyclerView? =
        view as? RecyclerView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { recycler(g.getChildAt(it)) } }

    private fun rows(activity: Activity, id: Int = R.id.chatsList): List<String> {
        val list = recycler(activity.findViewById(id))!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return texts(list)
    }

    private fun title(activity: Activity) = activity.findViewById<TextView>(R.id.toolbar_title).text.toString()

    /** Waits until the list's sockets listen at the stand-in: to chats, messages and customers, and to [inbox]'s order. */
    private fun listening(inbox: Int) = waitUntil { StandIn.subscribed("message[acme].added", "chat[acme].changed",
        "chat[acme].deleted", "chat[acme].unreadMessagesCount", "customer[acme].changed", "inbox[acme][$inbox].dateToSort") }

    // the app opens the inbox with the highest id first: "VIP", whose one chat is Carla's
    @Test
    fun firstInboxChatsShown() {
        val activity = start()
        waitUntil { rows(activity).any { it.contains("Carla Diaz") } }
        assertTrue(!rows(activity).any { it.contains("Dmitri Petrov") })
        assertEquals("VIP", title(activity))
    }

    // anna's private inbox "VIP" is hers alone: boris's drawer starts at the next one and counts none of it
    @Test
    fun privateInboxIsItsOwnersOnly() {
        signIn("boris@acme.test", "secret2")
        val activity = Robolectric.buildActivity(ChatsActivity::class.java).setup().get()
        waitUntil { rows(activity, R.id.inboxes_list).contains("All chats") && title(activity) == "Open and pending" }
        assertTrue("VIP" !in rows(activity, R.id.inboxes_list))
    }

    private fun openInbox(activity: ChatsActivity, title: String) {
        waitUntil { rows(activity, R.id.inboxes_list).contains(title) }
        val inboxes = recycler(activity.findViewById(R.id.inboxes_list))!!
        row(inboxes, title).performClick()
    }

    @Test
    fun switchInboxWithUnreadCounters() {
        val activity = start()
        waitUntil { rows(activity).any { it.contains("Carla Diaz") } }
        // the seed has two unread chats in "All chats"
        waitUntil { rows(activity, R.id.inboxes_list).contains("2") }
        openInbox(activity, "All chats")
        waitUntil { rows(activity).any { it.contains("Dmitri Petrov") } && rows(activity).any { it.contains("Emma Brown") } }
        assertEquals("All chats", title(activity))
    }

    // the seed gives Emma a photo at the stand-in: her row shows it in place of her initials
    @Test
    fun customersAvatarShown() {
        val activity = start()
        openInbox(activity, "All chats")
        waitUntil { rows(activity).any { it.contains("Emma Brown") } }
        val avatar = row(recycler(activity.findViewById(R.id.chatsList))!!, "Emma Brown").findViewById<AvatarView>(R.id.avatar_view)
        waitUntil { avatar.drawable is BitmapDrawable }
    }

    @Test
    fun unreadFilter() {
        val activity = start()
        openInbox(activity, "All chats")
        waitUntil { rows(activity).any { it.contains("Emma Brown") } }
        val chats = activity.getViewModel<ChatsViewModel>()
        activity.findViewById<View>(R.id.action_filter).performClick()
        while (chats.firstPageStateValue.value !is LoadingState.Loading) shadowOf(Looper.getMainLooper()).runOneTask()
        // the inbox's empty next page, asked for before the filter, answered after the filter emptied the list
        chats.nextPageStateValue.value = LoadingState.Loaded(emptyList(), "chats")
        waitUntil { !rows(activity).any { it.contains("Emma Brown") } && rows(activity).any { it.contains("Dmitri Petrov") } }
        assertEquals("All chats: Unread", title(activity))
        val placeholder = activity.findViewById<View>(R.id.placeholder)
        assertTrue(ArrayList<View>().also { placeholder.findViewsWithText(it, activity.getString(R.string.no_chats_found_inbox), View.FIND_VIEWS_WITH_TEXT) }.none { it.isShown })
    }

    @Test
    fun liveUpdateFromSocket() {
        val activity = start()
        waitUntil { rows(activity).any { it.contains("Carla Diaz") } }
        assertTrue(rows(activity).contains("12/29/25"))
        listening(5)
        StandIn.hook("customer-message", """{"chatId":1001,"text":"One more question"}""")
        // the socket's change reaches the row: its date moves from the seed's day to now
        waitUntil { rows(activity).any { it.contains("Carla Diaz") } && !rows(activity).contains("12/29/25") }
    }

    private fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { v -> texts(v).any { it.contains(text) } }

    /** Clicks the clickable view that holds [text] in the latest dialog. */
    private fun clickInDialog(text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        waitUntil { ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView) } != null }
        var v: View? = find(ShadowDialog.getLatestDialog().window!!.decorView)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    private fun state(): String = URL("${StandIn.URL_BASE}/_stub/state").readText()

    @Test
    fun longPressMarksReadThenDeletes() {
        val activity = start()
        waitUntil { rows(activity).any { it.contains("Carla Diaz") } }
        listening(5)
        row(recycler(activity.findViewById(R.id.chatsList))!!, "Carla Diaz").performLongClick()
        clickInDialog("Mark as read")
        waitUntil { state().substringAfter("""{"id":1001,""").substringBefore("}").contains(""""unread":0""") }
        rows(activity)
        row(recycler(activity.findViewById(R.id.chatsList))!!, "Carla Diaz").performLongClick()
        clickInDialog("Delete chat")
        clickInDialog("Delete")
        waitUntil { !state().contains("""{"id":1001""") }
        waitUntil { rows(activity).none { it.contains("Carla Diaz") } }
    }

    @Test
    fun searchAndOpen() {
        val activity = start()
        waitUntil { rows(activity).any { it.contains("Carla Diaz") } }
        activity.findViewById<View>(R.id.action_search).performClick()
        val searchIntent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ChatsSearchActivity::class.java.name, searchIntent.intent.component!!.className)
        val search = Robolectric.buildActivity(ChatsSearchActivity::class.java, searchIntent.intent).setup().get()
        val field = activity.let { search.findViewById<View>(R.id.search_field) }.let { v ->
            fun edit(x: View): EditText? = x as? EditText ?: (x as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
            edit(v)!!
        }
        field.setText("export")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { rows(search).any { it.contains("Emma Brown") } }
        assertTrue(!rows(search).any { it.contains("Carla Diaz") })
        row(recycler(search.findViewById(R.id.chatsList))!!, "Emma Brown").performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        shadowOf(activity).receiveResult(searchIntent.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, open.component!!.className)
        // startChatWithData puts the chat id first
        assertEquals(1003, open.getParcelableExtra<ChatSummary>("chat_data")!!.unreadCount)
    }

    @Test
    fun sharedTextGoesToPickedChat() {
        val activity = start(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "See the attached plan"))
        val search = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ChatsSearchActivity::class.java.name, search.intent.component!!.className)
        // the chat the agent picks in the search screen comes back as its result
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("chat_id", 1002).putExtra("chat_name", "Dmitri Petrov"))
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, open.component!!.className)
        val chat = open.getParcelableExtra<ChatSummary>("chat_data")!!
        assertEquals(1002, chat.unreadCount)
        assertEquals("See the attached plan", chat.previewText)
        // the chat opens with the text in its input
        val screen = Robolectric.buildActivity(ChatActivity::class.java, open).setup().get()
        assertEquals("See the attached plan", screen.findViewById<TextView>(R.id.edtMsg).text.toString())
        // Dmitri's chat: its messages stand before the test ends (a late page would lay out under the next test)
        waitUntil { texts(screen.window.decorView).any { it.contains("API access") } }
    }

    @Test
    fun notificationChatIdOpensChat() {
        val activity = start(Intent(Intent.ACTION_VIEW).putExtra("id", 1003).putExtra("name", "Emma Brown"))
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, open.component!!.className)
        assertEquals(1003, open.getParcelableExtra<ChatSummary>("chat_data")!!.unreadCount)
    }

    // the chat link that a chat's actions share: only this screen takes it, and it opens the chat; a foreign one goes nowhere
    @Test
    fun chatLinkOpensChat() {
        fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        fun takers(link: String) = RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(view(link), 0).map { it.activityInfo.name }
        assertEquals(listOf(ChatsActivity::class.java.name), takers("https://acme.supportdesk.example/v2/chats/1003"))
        assertEquals(emptyList<String>(), takers("https://example.org/v2/chats/1003"))
        val activity = start(view("https://acme.supportdesk.example/v2/chats/1003"))
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, open.component!!.className)
        assertEquals(1003, open.getParcelableExtra<ChatSummary>("chat_data")!!.unreadCount)
    }

    // with chats, the first row is drawn alone: no greeting (it goes with the empty list), the refresh header only while pulling
    @Test
    fun listWithChatsHasNothingOverItsFirstRow() {
        val activity = start()
        waitUntil { rows(activity).any { it.contains("Carla Diaz") } }
        val wrapper = activity.findViewById<View>(R.id.chatsList)
        val header = wrapper.findViewById<TextView>(R.id.refresh_title)
        assertTrue(!header.isShown && !activity.findViewById<View>(R.id.placeholders_name).isShown)
        pull(wrapper, letGo = false)
        assertTrue(header.isShown)
    }

    @Test
    fun drawerSignOut() {
        val activity = start()
        waitUntil { rows(activity).any { it.contains("Carla Diaz") } }
        activity.findViewById<View>(R.id.menu_logout).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(!GlobalContext.get().get<Repository>().isLoggedIn())
    }

    /** Lays the list out [height] pixels high and gives the texts of its laid-out rows. */
    private fun rowsIn(list: RecyclerView, height: Int): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, height)
        return texts(list)
    }

    // the app asks for 30 chats a page: 30 newer chats of Carla's push her seed chat to the second page
    @Test
    fun pagingToOlderChats() {
        repeat(30) { StandIn.hook("customer-chat", """{"customerId":101,"text":"Question $it"}""") }
        val activity = start()
        val list = recycler(activity.findViewById(R.id.chatsList))!!
        waitUntil { rowsIn(list, 600).contains("Question 29") }
        assertEquals(30, list.adapter!!.itemCount)
        list.scrollToPosition(29)
        rowsIn(list, 600)
        // the second page, her seed chat, comes after the first
        waitUntil { rows(activity).contains("carla@example.test") }
    }

    private fun http(method: String, path: String, auth: String, json: String): JSONObject {
        val connection = URL("${StandIn.URL_BASE}/$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Authorization", auth)
        connection.outputStream.use { it.write(json.toByteArray()) }
        return JSONObject(connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
    }

    /** Drags the pull-to-refresh wrapper of the list down by 400 px and lets go, unless [letGo] is false. */
    private fun pull(wrapper: View, letGo: Boolean = true) {
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 410f, MotionEvent.ACTION_UP to 410f)
            .dropLast(if (letGo) 0 else 1).forEach { (action, y) -> wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0)) }
    }

    @Test
    fun pullToRefreshReloads() {
        val activity = start()
        waitUntil { rows(activity).contains("carla@example.test") }
        // Carla corrects her last message from the customer side: no list event tells of it
        val token = http("POST", "acme/new-api/customer/auth", """Bearer product="7" secret="app-secret-7"""", """{"device":501}""")
            .getJSONObject("data").getString("token")
        http("PUT", "acme/new-api/customer/chat/1001/messages/2003", "Bearer $token", """{"text":"carla.diaz@example.test"}""")
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); true }
        assertTrue(rows(activity).contains("carla@example.test"))
        pull(activity.findViewById(R.id.chatsList))
        waitUntil { rows(activity).contains("carla.diaz@example.test") }
    }

    private fun chatState(id: Int) = state().substringAfter("""{"id":$id,""").substringBefore("}")

    /** Clicks the view that holds [text] in the latest dialog, laid out first (a dialog's list has no rows before). */
    private fun clickInLaidOutDialog(text: String) {
        waitUntil { ShadowDialog.getLatestDialog() != null }
        val decor = ShadowDialog.getLatestDialog().window!!.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        decor.layout(0, 0, 1080, decor.measuredHeight)
        clickInDialog(text)
    }

    @Test
    fun longPressMarksUnreadAndSnoozes() {
        // Emma's chat reopened: a closed chat offers only its deletion
        StandIn.hook("chat-change", """{"chatId":1003,"status":2}""")
        val activity = start()
        openInbox(activity, "All chats")
        waitUntil { rows(activity).any { it.contains("Emma Brown") } }
        val list = recycler(activity.findViewById(R.id.chatsList))!!
        row(list, "Emma Brown").performLongClick()
        clickInDialog("Mark as unread")
        waitUntil { chatState(1003).contains(""""unread":1""") }
        rows(activity)
        row(list, "Dmitri Petrov").performLongClick()
        clickInDialog("Snooze chat")
        clickInLaidOutDialog("2 hours")
        clickInDialog("OK")
        waitUntil { chatState(1002).contains("snoozedUntil\":1") }
        val until = chatState(1002).substringAfter("\"snoozedUntil\":").substringBefore(",").toDouble()
        assertEquals(System.currentTimeMillis() / 1000.0 + 2 * 3600, until, 120.0)
    }

    @Test
    fun drawerShowsAgentNameAndAvatar() {
        val activity = start()
        waitUntil { activity.findViewById<TextView>(R.id.user_full_name).text.toString() == "Anna Smith" }
        // the seed's agent has no picture: her initials stand in the circle
        val avatar = activity.findViewById<AvatarView>(R.id.user_icon)
        assertEquals("AS", AvatarView::class.java.getDeclaredField("placeholderText").apply { isAccessible = true }.get(avatar))
    }

    @Test
    fun drawerSharesTheApp() {
        val activity = start()
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        shadowOf(activity.packageManager).addResolveInfoForIntent(send, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "mail.app.Share" } })
        activity.findViewById<View>(R.id.menu_share).performClick()
        var shared = shadowOf(activity).nextStartedActivity
        while (shared.action == Intent.ACTION_CHOOSER) shared = shared.getParcelableExtra(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("?id=${activity.packageName}"))
    }

    // a long press on "share" arms the unlock, six quick taps on "settings" finish it
    @Test
    fun hiddenAdvancedSettingsUnlock() {
        val activity = start()
        val advanced = activity.findViewById<View>(R.id.menu_advanced_settings)
        assertEquals(View.GONE, advanced.visibility)
        activity.findViewById<View>(R.id.menu_share).performLongClick()
        repeat(6) { activity.findViewById<View>(R.id.menu_settings).performClick() }
        assertEquals(View.VISIBLE, advanced.visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(GlobalContext.get().get<Repository>().advancedSettingsRepository.isNotificationsEnabled())
        advanced.performClick()
        assertEquals(AdvancedSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun drawerSupportOpensLibrary() {
        val activity = start()
        activity.findViewById<View>(R.id.menu_chat_with_us).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(SyneVikMainActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertNull(app.nextStartedActivity)
    }

    // the support chat answers the signed-in agent: the drawer's support item and the toolbar show it unread
    @Test
    fun supportChatUnreadBadge() {
        val activity = start()
        val me = { JSONObject(state()).getJSONArray("organizations").getJSONObject(0).getJSONArray("customers").let { c ->
            (0 until c.length()).map { c.getJSONObject(it) }.firstOrNull { it.getString("userId") == "acme_1" }?.getInt("id") } }
        waitUntil { SyneVik.getState() == SyneVik.State.READY && me() != null }
        val customer = me()!!
        val chat = JSONObject(StandIn.hook("customer-chat", """{"customerId":$customer,"text":"Hi"}""")).getJSONObject("data").getInt("id")
        waitUntil { StandIn.subscribed("navCounters[acme][$customer].changed") }
        val token = http("POST", "acme/api/sessions", "", """{"login":"boris@acme.test","password":"secret2"}""").getJSONObject("sessions").getString("token")
        http("POST", "acme/new-api/agent/chat/$chat/messages", "Token token=\"$token\"", """{"text":"How can we help?"}""")
        val badge = activity.findViewById<View>(R.id.menu_chat_with_us).findViewById<TextView>(R.id.unread_counter)
        waitUntil { badge.visibility == View.VISIBLE && badge.text == "1" }
    }

    @Test
    fun customerOnlineDot() {
        val activity = start()
        waitUntil { rows(activity).any { it.contains("Carla Diaz") } }
        val list = recycler(activity.findViewById(R.id.chatsList))!!
        fun dot() = row(list, "Carla Diaz").findViewById<View>(R.id.online_status).visibility
        assertEquals(View.GONE, dot())
        listening(5)
        StandIn.hook("online", """{"customerId":101,"online":true}""")
        // the row shows it when it is drawn again: here for her next message
        StandIn.hook("customer-message", """{"chatId":1001,"text":"Are you there?"}""")
        waitUntil { rows(activity).contains("Are you there?") && dot() == View.VISIBLE }
    }

    @Test
    fun sharedFileGoesToPickedChat() {
        // a file over the size limit: the chat's sender refuses it before any upload
        val path = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "plan.pdf").also { java.io.RandomAccessFile(it, "rw").use { f -> f.setLength(17_000_000) } }
        val file = Uri.fromFile(path)
        // shared after a text, into the same screen: the file goes, not the earlier text
        signIn()
        val controller = Robolectric.buildActivity(ChatsActivity::class.java, Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "See the attached plan")).setup()
        shadowOf(controller.get()).nextStartedActivityForResult
        val activity = controller.newIntent(Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, file)).get()
        val search = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ChatsSearchActivity::class.java.name, search.intent.component!!.className)
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("chat_id", 1002).putExtra("chat_name", "Dmitri Petrov"))
        val open = shadowOf(activity).nextStartedActivity
        val chat = open.getParcelableExtra<ChatSummary>("chat_data")!!
        assertEquals(1002, chat.unreadCount)
        // the file stands in the summary's uri, and the chat sends it
        assertEquals(file, chat.avatarUri)
        val screen = Robolectric.buildActivity(ChatActivity::class.java, open).setup().get()
        waitUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "The file is too large to send" }
        waitUntil { texts(screen.window.decorView).any { it.contains("API access") } }
    }

    // the seed's chat of Carla: her last message "carla@example.test" is unread
    @Test
    fun rowShowsLastMessageAndUnreadCount() {
        val activity = start()
        waitUntil { rows(activity).contains("carla@example.test") }
        val row = row(recycler(activity.findViewById(R.id.chatsList))!!, "Carla Diaz")
        val unread = row.findViewById<TextView>(R.id.unread)
        assertEquals(View.VISIBLE, unread.visibility)
        assertEquals("1", unread.text.toString())
    }

    // the badge follows the unread count: a new message, then the agent reads the chat from the list
    @Test
    fun unreadBadgeFollowsLiveCounts() {
        val activity = start()
        openInbox(activity, "All chats")
        waitUntil { rows(activity).any { it.contains("Emma Brown") } }
        val list = recycler(activity.findViewById(R.id.chatsList))!!
        fun badge() = row(list, "Emma Brown").findViewById<TextView>(R.id.unread)
        assertEquals(View.GONE, badge().visibility)
        listening(1)
        StandIn.hook("customer-message", """{"chatId":1003,"text":"Hello again"}""")
        waitUntil { rows(activity).contains("Hello again") && badge().visibility == View.VISIBLE }
        StandIn.hook("customer-message", """{"chatId":1003,"text":"Anyone?"}""")
        waitUntil { rows(activity).contains("Anyone?") && badge().text.toString() == "2" }
        row(list, "Emma Brown").performLongClick()
        clickInDialog("Mark as read")
        waitUntil { badge().visibility == View.GONE }
    }

    private fun openInInbox(activity: ChatsActivity, title: String, inbox: Int, name: String) {
        openInbox(activity, title)
        waitUntil { title(activity) == title && rows(activity).any { it.contains(name) } }
        listening(inbox)
    }

    // another agent takes Carla's chat: it leaves "My chats", as the inbox's filter decides
    @Test
    fun chatAssignedAwayLeavesMyChats() {
        val activity = start()
        openInInbox(activity, "My chats", 2, "Carla Diaz")
        StandIn.hook("chat-change", """{"chatId":1001,"agent":2}""")
        waitUntil { rows(activity).none { it.contains("Carla Diaz") } }
    }

    // "Sales" holds the chats of department 1: a new message keeps Carla's chat there
    @Test
    fun departmentInboxKeepsItsChatOnUpdate() {
        val activity = start()
        openInInbox(activity, "Sales", 3, "Carla Diaz")
        StandIn.hook("customer-message", """{"chatId":1001,"text":"Still there?"}""")
        waitUntil { rows(activity).contains("Still there?") }
    }

    // Carla is online before the list loads: the chats page's flag gives her row its dot
    @Test
    fun customerOnlineAtLoadShowsDot() {
        StandIn.hook("online", """{"customerId":101,"online":true}""")
        val activity = start()
        waitUntil { rows(activity).any { it.contains("Carla Diaz") } }
        val list = recycler(activity.findViewById(R.id.chatsList))!!
        assertEquals(View.VISIBLE, row(list, "Carla Diaz").findViewById<View>(R.id.online_status).visibility)
    }
}
