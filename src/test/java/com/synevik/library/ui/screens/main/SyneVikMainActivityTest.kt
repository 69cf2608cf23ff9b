package com.synevik.library.ui.screens.main

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.view.MotionEvent
import android.widget.TextView
import app.chat4.ChatFragment
import com.synevik.library.utils.views.rating_view.HCRatingView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.agent.StandIn
import com.synevik.agent2.R
import com.synevik.library.core.LibraryTest
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import com.synevik.library.utils.views.toolbar.HCToolbarView
import java.io.File
import java.io.RandomAccessFile
import androidx.core.graphics.ColorUtils
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import com.synevik.library.utils.views.messages.HcImagePartView
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import previewer.ImagePreviewParams
import actions.ChatAction
import android.text.Spanned
import android.text.style.ClickableSpan
import androidx.lifecycle.ViewModelProvider
import app.chat4.HcChatViewModel
import app.debuginfo.DebugInfoDialog
import app.chat.config.ChatConfigHolder
import app.messages.ChatMessagesSender
import com.synevik.library.utils.views.toolbar.avatar_view.HCOnlineView
import io.socket.client.IO
import io.socket.client.Socket
import java.util.concurrent.CopyOnWriteArrayList
import messages.ChatMessage

class SyneVikMainActivityTest : LibraryTest() {
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    /** Calls the stand-in as anna, the agent side of the same store. */
    private fun agent(method: String, path: String, body: String? = null): String {
        val token = JSONObject(call("POST", "/acme/api/sessions", null, """{"login":"anna@acme.test","password":"secret1"}"""))
            .getJSONObject("sessions").getString("token")
        return call(method, path, "Token token=\"$token\"", body)
    }

    private fun call(method: String, path: String, auth: String?, body: String?): String {
        val request = Request.Builder().url(StandIn.URL_BASE + path)
            .method(method, body?.let { RequestBody.create(MediaType.get("application/json"), it) })
        auth?.let { request.header("Authorization", it) }
        return OkHttpClient().newCall(request.build()).execute().use { it.body()!!.string() }
    }

    private fun userChatId(): Int {
        val org = JSONObject(URL("${StandIn.URL_BASE}/_stub/state").readText()).getJSONArray("organizations").getJSONObject(0)
        val customers = org.getJSONArray("customers")
        val id = (0 until customers.length()).map { customers.getJSONObject(it) }.first { it.optString("userId") == "agent-1" }.getInt("id")
        val chats = org.getJSONArray("chats")
        return (0 until chats.length()).map { chats.getJSONObject(it) }.first { it.getInt("customer") == id }.getInt("id")
    }

    /** Waits until the library's socket listens at the stand-in to the messages and chats of the user of [chatId]. */
    private fun listening(chatId: Int) {
        val customer = JSONObject(agent("GET", "/acme/new-api/agent/chat/$chatId")).getJSONObject("data").getJSONObject("customer").getInt("id")
        waitUntil { StandIn.subscribed("message[acme][$customer].added", "chat[acme][$customer].changed") }
    }

    private fun startLibrary(user: HCUser = HCUser.Builder().withUserId("agent-1").withName("Anna Agent").withEmail("anna@acme.test").build()) {
        SyneVik.initialize("acme", 7, "app-secret-7", user)
        waitUntil { SyneVik.getState() == SyneVik.State.READY }
    }

    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private inline fun <reified T : View> all(v: View): List<T> = views(v).filterIsInstance<T>()

    /** Taps the row that shows [text]: the nearest clickable view around it. */
    private fun tap(root: View, text: String) {
        waitOn(root) { all<TextView>(root).any { it.text.toString() == text && it.isShown } }
        var v: View? = all<TextView>(root).first { it.text.toString() == text && it.isShown }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /** Waits while the app's clock runs on, so that its delayed posts (search debounce, rating prompt) run too. */
    private fun waitUntil(condition: () -> Boolean) = StandIn.waitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    /** Waits on the screen; a timeout tells what the screen shows. */
    private fun waitOn(root: View, condition: () -> Boolean) =
        try { waitUntil(condition) } catch (e: AssertionError) { throw AssertionError("screen: " + texts(root) + " " + views(root).map { it.javaClass.simpleName }.distinct(), e) }

    /** The view drawn on top at (x, y): the last-drawn shown view there that paints (a background, or any view not a group). */
    private fun drawnAt(v: View, x: Int, y: Int): View? {
        if (!v.isShown || !Rect().also { v.getGlobalVisibleRect(it) }.contains(x, y)) return null
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) drawnAt(v.getChildAt(i), x, y)?.let { return it }
        return v.takeIf { it !is ViewGroup || it.background?.opacity.let { o -> o != null && o != PixelFormat.TRANSPARENT } }
    }

    /** Whether [v] is drawn at its centre, over everything else there. */
    private fun onTop(v: View): Boolean {
        val (x, y) = IntArray(2).also { v.getLocationInWindow(it); it[0] += v.width / 2; it[1] += v.height / 2 }
        return drawnAt(v.rootView, x, y) === v
    }

    /** Opens the support screen and the library user's chat from its list. */
    private lateinit var controller: ActivityController<SyneVikMainActivity>

    private fun openChatFromList(): SyneVikMainActivity =
        Robolectric.buildActivity(SyneVikMainActivity::class.java).also { controller = it }.setup().get().also { tapFirstChat(it) }

    /** Taps the list's first chat once the list shows it. */
    private fun tapFirstChat(activity: SyneVikMainActivity) {
        val root = activity.window.decorView
        waitUntil { root.findViewById<RecyclerView>(R.id.card_recycler)?.findViewHolderForAdapterPosition(0) != null }
        root.findViewById<RecyclerView>(R.id.card_recycler).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    @Test
    fun agentReplyArrivesLiveInChatOpenedFromList() {
        startLibrary()
        SyneVik.sendMessage("Where is my order?")
        waitUntil { runCatching { userChatId() }.isSuccess }
        val chatId = userChatId()
        // the customer's message reached the agent's chat
        waitUntil { "Where is my order?" in agent("GET", "/acme/new-api/agent/chat/$chatId/messages") }

        val activity = openChatFromList()
        val root = activity.window.decorView
        waitUntil { "Where is my order?" in texts(root) }
        assertEquals(1, activity.supportFragmentManager.fragments.count { it.tag == "HcChatFragment" })
        // the chat is drawn over the list, with one toolbar whose title shows against its background, and its input row
        val chat = activity.supportFragmentManager.findFragmentByTag("HcChatFragment")!!.requireView()
        waitOn(root) { onTop(chat.findViewById(R.id.message_input)) }
        assertEquals(1, all<HCToolbarView>(chat).count { it.isShown })
        val title = chat.findViewById<TextView>(R.id.toolbar_title)
        assertTrue(title.text.toString(), title.text.isNotEmpty() && onTop(title))
        val behind = generateSequence(title.parent as View) { it.parent as? View }.firstNotNullOf { (it.background as? ColorDrawable)?.color }
        assertTrue(ColorUtils.calculateContrast(ColorUtils.compositeColors(title.currentTextColor, behind), behind) > 2)

        // a second own message, then the agent's reply: the list follows it down, the reply stands on screen
        chat.findViewById<EditText>(R.id.message_input).setText("Order 1234")
        chat.findViewById<View>(R.id.send_button).performClick()
        waitOn(root) { "Order 1234" in texts(root) }
        // one the service keeps failing (500) is tried once, then again after a pause, when it goes
        var errors = 0
        val counter = object : ChatMessagesSender.Listener { override fun onMessageError(messageCode: String) { errors++ } }
        val sender = ChatConfigHolder.koinApplication.get<ChatMessagesSender>().apply { addListener(counter) }
        StandIn.hook("fail", "{\"path\":\"/new-api/customer/chat/$chatId/messages\",\"status\":500}")
        chat.findViewById<EditText>(R.id.message_input).setText("Order 5678")
        chat.findViewById<View>(R.id.send_button).performClick()
        waitUntil { errors > 0 }
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) }
        assertEquals(1, errors)
        StandIn.hook("fail", "{\"path\":\"/new-api/customer/chat/$chatId/messages\",\"status\":0}")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitUntil { "Order 5678" in agent("GET", "/acme/new-api/agent/chat/$chatId/messages") }
        sender.removeListener(counter)
        listening(chatId)
        agent("POST", "/acme/new-api/agent/chat/$chatId/messages", """{"text":"It ships today"}""")
        waitOn(root) { all<TextView>(chat).any { it.text.toString() == "It ships today" && onTop(it) } }
        // the agent's picture: a tap on it opens the previewer with its address
        val png = "${StandIn.URL_BASE}/static/photo.png"
        agent("POST", "/acme/new-api/agent/chat/$chatId/messages", """{"file":{"cdn_name":"$png","original_filename":"photo.png","extension":"png","size":4096,"resource_type":"image"}}""")
        waitOn(root) { all<HcImagePartView>(chat).any { it.isShown && it.getGlobalVisibleRect(Rect()) } }
        all<HcImagePartView>(chat).single().performClick()
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(HCImagePreviewerActivity::class.java.name, viewer.component!!.className)
        assertEquals(png, (viewer.getSerializableExtra("HC_IMAGE_PREVIEW_PARAMS") as ImagePreviewParams).imageUrl)
    }

    /** Starts the library's user in a chat of [first] and the agent's [replies] (JSON bodies), then opens it from the list. */
    private fun chatWith(first: String, vararg replies: String): Pair<Int, SyneVikMainActivity> {
        startLibrary()
        SyneVik.sendMessage(first)
        waitUntil { runCatching { userChatId() }.isSuccess }
        val chatId = userChatId()
        waitUntil { first in agent("GET", "/acme/new-api/agent/chat/$chatId/messages") }
        replies.forEach { agent("POST", "/acme/new-api/agent/chat/$chatId/messages", it) }
        val activity = openChatFromList()
        waitOn(activity.window.decorView) { (chatView(activity)?.findViewById<RecyclerView>(R.id.chat_recycler)?.adapter?.itemCount ?: 0) >= minOf(replies.size + 1, 20) }
        return chatId to activity
    }

    private fun chatView(activity: SyneVikMainActivity) = activity.supportFragmentManager.findFragmentByTag("HcChatFragment")?.view

    /** Opens the list's first chat again (the list takes one tap a second). */
    private fun reopen(activity: SyneVikMainActivity) {
        Thread.sleep(1000)
        tapFirstChat(activity)
    }

    @Test
    fun agentsLinkFileAndArticleOpenFromTheChat() {
        val pdf = "${StandIn.URL_BASE}/files/guide.pdf"
        val (chatId, activity) = chatWith("Any docs?", "{\"text\":\"See the [Help page](https://example.test/help)\"}",
            "{\"file\":{\"cdn_name\":\"$pdf\",\"original_filename\":\"guide.pdf\",\"extension\":\"pdf\",\"size\":2048,\"resource_type\":\"raw\"}}",
            "{\"type\":\"knowledgeBase\",\"text\":\"An article\",\"attachments\":{\"id\":111,\"preview\":\"\",\"title\":\"An article\"}}")
        val chat = chatView(activity)!!
        // the article shows as its card, with the title the library fetched, and opens the library's article screen
        tap(chat, "Creating an account")
        assertEquals(111, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getIntExtra("article_id", 0))
        tap(chat, "guide.pdf")
        assertEquals(pdf, shadowOf(activity).nextStartedActivity.dataString)
        chat.findViewById<RecyclerView>(R.id.chat_recycler).scrollToPosition(2)
        waitOn(chat) { all<TextView>(chat).any { "Help page" in it.text.toString() } }
        val link = all<TextView>(chat).first { "Help page" in it.text.toString() }
        (link.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(link) }
        assertEquals("https://example.test/help", shadowOf(activity).nextStartedActivity.dataString)
        // an article that the knowledge base lacks keeps its card, which asks once (after a failed fetch, its tap
        // still opens the article it was sent with)
        agent("POST", "/acme/new-api/agent/chat/$chatId/messages", "{\"type\":\"knowledgeBase\",\"text\":\"Old guide\",\"attachments\":{\"id\":99999,\"preview\":\"\",\"title\":\"Old guide\"}}")
        waitOn(chat) { all<TextView>(chat).any { it.text.toString() == "Loading…" && it.isShown } }
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        tap(chat, "Loading…")
        assertEquals(99999, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getIntExtra("article_id", 0))
        // a video site's link shows as its video card
        agent("POST", "/acme/new-api/agent/chat/$chatId/messages", "{\"text\":\"${StandIn.URL_BASE}/vzaar.com/videos/123456\"}")
        chat.findViewById<RecyclerView>(R.id.chat_recycler).scrollToPosition(0)
        waitOn(chat) { views(chat).any { it.javaClass.simpleName == "HcVideoPartView" && it.isShown } }
    }

    @Test
    fun toolbarShowsTheAgentOnlineAndTypingAndTheAgentSeesTheCustomerType() {
        val (chatId, activity) = chatWith("Hello team", "{\"text\":\"Anna here\"}")
        val chat = chatView(activity)!!
        val info = chat.findViewById<TextView>(R.id.info_text)
        waitOn(chat) { info.isShown && "Anna Smith" in info.text.toString() }
        waitUntil { StandIn.subscribed("agent[acme].changed", "typingInsight[acme][$chatId]") }
        // (the avatars' first refresh of their online dots, from the agents' state at the start, has run)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        StandIn.hook("online", "{\"agentId\":1,\"online\":true}")
        waitOn(chat) { all<HCOnlineView>(chat.findViewById(R.id.toolbar)).any { it.isShown } }
        // the agent's side of the chat's typing event, as the agent app subscribes and sends it
        val event = "typingInsight[acme][$chatId]"
        val seen = CopyOnWriteArrayList<String>()
        val socket = IO.socket(StandIn.URL_BASE, IO.Options().apply { path = "/socket.io"; forceNew = true })
        socket.on(event) { seen += it[0].toString() }
        socket.on(Socket.EVENT_CONNECT) { socket.emit("subscribe", JSONObject(mapOf("event_id" to event))) }
        socket.connect()
        try {
            waitUntil { socket.connected() }
            socket.emit("message", JSONObject(mapOf("event_id" to event, "event_data" to mapOf("user" to mapOf("type" to "agent", "id" to 1, "name" to "Anna Smith"), "messageText" to "Let me"))))
            waitOn(chat) { "typing" in info.text.toString() }
            waitUntil { chat.findViewById<EditText>(R.id.message_input).append("r"); seen.any { "\"type\":\"customer\"" in it && "rr" in it } }
        } finally {
            socket.disconnect()
        }
    }

    @Test
    fun draftComesBackAndADeletedChatCloses() {
        val (chatId, activity) = chatWith("About my invoice")
        chatView(activity)!!.findViewById<EditText>(R.id.message_input).setText("Erin draft")
        activity.onBackPressed()
        // the chats list shows the draft, and the chat opened again holds it
        waitOn(activity.window.decorView) { chatView(activity) == null && "Erin draft" in texts(activity.window.decorView) }
        reopen(activity)
        waitOn(activity.window.decorView) { chatView(activity)?.findViewById<EditText>(R.id.message_input)?.text.toString() == "Erin draft" }
        // the agent deletes the chat: the customer is taken back to the list (with no draft left for the next test's chat)
        chatView(activity)!!.findViewById<EditText>(R.id.message_input).setText("")
        listening(chatId)
        agent("DELETE", "/acme/new-api/agent/chat/$chatId")
        waitUntil { chatView(activity) == null }
    }

    @Test
    fun olderPageFabAndAFailedPage() {
        val replies = (1..24).map { "{\"text\":\"Reply $it\"}" }.toTypedArray()
        val (chatId, activity) = chatWith("Message 0", *replies)
        val chat = chatView(activity)!!
        val list = chat.findViewById<RecyclerView>(R.id.chat_recycler)
        // scrolled up to the top, the older page comes; heading down again shows the fab, which takes the list to the
        // newest message
        waitOn(chat) { list.scrollBy(0, -2000); "Message 0" in texts(list) }
        list.scrollBy(0, 400)
        waitOn(chat) { chat.findViewById<View>(R.id.fab_down).isShown }
        chat.findViewById<View>(R.id.fab_button).performClick()
        waitOn(chat) { all<TextView>(list).any { it.text.toString() == "Reply 24" && onTop(it) } }
        // a first page that fails shows the placeholder's message
        activity.onBackPressed()
        waitUntil { chatView(activity) == null }
        StandIn.hook("fail", "{\"path\":\"/new-api/customer/chat/$chatId/messages\",\"status\":403}")
        reopen(activity)
        waitOn(activity.window.decorView) { chatView(activity)?.let { "Something went wrong" in texts(it.findViewById(R.id.placeholder)) } == true }
    }

    @Test
    fun numberQuestionTakesItsAnswerAndTheDebugCodeShowsTheCustomersData() {
        val (chatId, activity) = chatWith("How many?")
        val fragment = activity.supportFragmentManager.findFragmentByTag("HcChatFragment") as ChatFragment
        val chat = fragment.requireView()
        val input = chat.findViewById<EditText>(R.id.message_input)
        // a workflow's question that takes a number (the service's field types come as a blocked input; the view model's
        // number type stands in): its keys fill the input, which the send button answers with
        listening(chatId)
        StandIn.hook("bot-message", "{\"chatId\":$chatId,\"text\":\"How many items?\",\"parameters\":{\"workflow\":\"wf-count\",\"fieldType\":\"int\"}}")
        waitOn(chat) { "How many items?" in texts(chat) }
        ViewModelProvider(fragment)[HcChatViewModel::class.java].viewEvents.value =
            ChatAction.ParametersAction(ChatMessage.MessageParameters(workflow = "wf-count", inputType = ChatMessage.MessageParameters.InputType.INT))
        val keys = chat.findViewById<View>(R.id.under_keyboard_container)
        waitOn(chat) { keys.isShown }
        tap(keys, "4"); tap(keys, "2")
        assertEquals("42", input.text.toString())
        chat.findViewById<View>(R.id.send_button).performClick()
        assertTrue(!keys.isShown)
        waitUntil { "\"42\"" in agent("GET", "/acme/new-api/agent/chat/$chatId/messages") }
        // the application's debug code typed in the input opens the debug panel; its choice shows the customer's data
        "9997".forEach { input.append(it.toString()) }
        tap(chat.findViewById(R.id.debug_view), "Show customer data")
        waitUntil { fragment.childFragmentManager.findFragmentByTag("DebugInfo")?.view != null }
        val data = texts((fragment.childFragmentManager.findFragmentByTag("DebugInfo") as DebugInfoDialog).requireView())
        assertTrue(data.toString(), data.any { "agent-1" in it && "Anna Agent" in it })
        // the screen turned, the data comes back
        val again = controller.recreate().get()
        val restored = { again.supportFragmentManager.findFragmentByTag("HcChatFragment")?.childFragmentManager?.findFragmentByTag("DebugInfo")?.view }
        waitUntil { restored() != null }
        assertEquals(data, texts(restored()!!))
    }

    @Test
    fun customerRatesTheChatClosedByTheAgent() {
        startLibrary()
        SyneVik.sendMessage("Can you help?")
        waitUntil { runCatching { userChatId() }.isSuccess }
        val chatId = userChatId()
        val root = openChatFromList().window.decorView
        waitUntil { "Can you help?" in texts(root) }
        listening(chatId)
        agent("PUT", "/acme/new-api/agent/chat/$chatId", """{"status":5}""")
        waitOn(root) { all<HCRatingView>(root).isNotEmpty() }
        val row = all<LinearLayout>(all<HCRatingView>(root).first()).first { it.orientation == LinearLayout.HORIZONTAL && it.childCount == 3 }
        waitOn(root) { row.width > 0 }
        val great = row.getChildAt(2) // the "great" face
        val touch = { action: Int -> row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (great.left + great.right) / 2f, (great.top + great.bottom) / 2f, 0)) }
        // a press that a scrolling parent takes over (cancelled) rates nothing; a release on the face does
        touch(MotionEvent.ACTION_DOWN); touch(MotionEvent.ACTION_CANCEL)
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) }
        assertEquals(0, JSONObject(agent("GET", "/acme/new-api/agent/chat/$chatId")).getJSONObject("data").optInt("rating"))
        touch(MotionEvent.ACTION_DOWN); touch(MotionEvent.ACTION_UP)
        waitUntil { JSONObject(agent("GET", "/acme/new-api/agent/chat/$chatId")).getJSONObject("data").optInt("rating") == 3 }
    }

    @Test
    fun preChatFormAsksForMissingEmailBeforeFirstMessage() {
        // with the team offline the application's offline form (name, email) is asked for
        agent("PATCH", "/acme/api/v2/organization", """{"data":{"attributes":{"team_online":false}}}""")
        StandIn.hook("application", """{"id":7,"gdprPolicyLink":null}""")
        startLibrary(HCUser.Builder().withUserId("agent-1").withName("Anna Agent").build())
        val activity = Robolectric.buildActivity(SyneVikMainActivity::class.java).setup().get()
        val root = activity.window.decorView
        waitUntil { root.findViewById<View>(R.id.round_card)?.isShown == true }
        root.findViewById<View>(R.id.round_card).performClick()
        waitUntil { root.findViewById<View>(R.id.send_button)?.isShown == true }
        root.findViewById<EditText>(R.id.message_input).setText("Hello after the form")
        root.findViewById<View>(R.id.send_button).performClick()
        val chat = activity.supportFragmentManager.findFragmentByTag("HcChatFragment") as ChatFragment
        waitUntil { chat.childFragmentManager.findFragmentByTag("DorveNo")?.view?.let { all<EditText>(it).isNotEmpty() } == true }
        val form = chat.childFragmentManager.findFragmentByTag("DorveNo")!!.requireView()
        all<EditText>(form).single().setText("anna@acme.test")
        val list = all<RecyclerView>(form).first()
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitOn(root) { all<Button>(form).isNotEmpty() }
        all<Button>(form).single().performClick()
        waitUntil { runCatching { userChatId() }.isSuccess }
        waitUntil { "Hello after the form" in agent("GET", "/acme/new-api/agent/chat/${userChatId()}/messages") }
        val customers = JSONObject(agent("GET", "/api/v3/customers?search=anna@acme.test")).getJSONObject("entities").getJSONArray("customers")
        val stored = JSONObject(agent("GET", "/acme/new-api/agent/chat/${userChatId()}")).getJSONObject("data")
        assertEquals(stored.getJSONObject("customer").getInt("id"), customers.getJSONObject(0).getInt("id"))
    }

    @Test
    fun knowledgeBaseTabListsCategoriesSectionsAndSearch() {
        StandIn.hook("application", """{"id":7,"tabsOption":3}""")
        startLibrary()
        val activity = Robolectric.buildActivity(SyneVikMainActivity::class.java).setup().get()
        val root = activity.window.decorView
        waitUntil { root.findViewWithTag<View>(1) != null }
        root.findViewWithTag<View>(1).performClick()
        waitOn(root) { "Getting started" in texts(root) && "Mobile app" in texts(root) }
        // the tab bar stays over the knowledge base: the way back to the chats
        assertTrue(onTop(root.findViewWithTag<View>(0).findViewWithTag<TextView>("text")))
        val kb = activity.supportFragmentManager.findFragmentByTag("HcKbBaseArticleFragment")!!.requireView()
        all<EditText>(kb).first().setText("password")
        waitOn(root) { "Resetting your password" in texts(kb) }
        all<EditText>(kb).first().setText("")
        tap(kb, "Getting started")
        waitOn(root) { "Account" in texts(kb) && "Creating an account" in texts(kb) }
        // back from an article (the toolbar's arrow, then the device's back) steps to its category, the categories, out
        val help = activity.supportFragmentManager.findFragmentByTag("HcKbBaseArticleFragment")!!.childFragmentManager
        fun shows(pages: Int, text: String) = help.fragments.size == pages && all<TextView>(kb).any { it.text.toString() == text && onTop(it) }
        tap(kb, "Creating an account")
        waitUntil { help.fragments.size == 3 }
        all<View>(kb).first { it.id == R.id.action_back && it.isShown }.performClick()
        waitOn(root) { shows(2, "Creating an account") }
        activity.onBackPressed()
        waitOn(root) { shows(1, "Mobile app") }
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun workflowAnswerButtonSendsTheChosenOption() {
        startLibrary()
        SyneVik.sendMessage("I need help")
        waitUntil { runCatching { userChatId() }.isSuccess }
        val chatId = userChatId()
        val root = openChatFromList().window.decorView
        waitUntil { "I need help" in texts(root) }
        listening(chatId)
        StandIn.hook("bot-message", """{"chatId":$chatId,"text":"What is it about?","parameters":{"workflow":"wf-topic","options":[{"id":"1","value":"Billing"},{"id":"2","value":"Shipping"}]}}""")
        tap(root, "Shipping")
        waitOn(root) { "Shipping" in agent("GET", "/acme/new-api/agent/chat/$chatId/messages") }
    }

    @Test
    fun fileOverTheSizeLimitIsRefusedWithAMessage() {
        val app = RuntimeEnvironment.getApplication()
        startLibrary()
        SyneVik.sendMessage("Here is my video")
        waitUntil { runCatching { userChatId() }.isSuccess }
        val activity = openChatFromList()
        val root = activity.window.decorView
        waitUntil { "Here is my video" in texts(root) }
        // without the storage permission the attach button asks for it; granted, it opens the picker
        root.findViewById<View>(R.id.attach_button).performClick()
        waitUntil { shadowOf(activity).lastRequestedPermission?.requestedPermissions?.contains(Manifest.permission.READ_EXTERNAL_STORAGE) == true }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        root.findViewById<View>(R.id.attach_button).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        val file = File(app.cacheDir, "video.mp4").also { RandomAccessFile(it, "rw").use { f -> f.setLength(17_000_000) } }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitUntil { ShadowToast.getTextOfLatestToast() == "The file is too large to send" }
    }
}
