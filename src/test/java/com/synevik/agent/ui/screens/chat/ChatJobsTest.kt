/*
 * Drives ChatActivity under Robolectric against the StandIn server. Each test opens a seed chat
 * after signing in and connecting the sockets. It changes things on the customer's side through
 * StandIn.hook or the customer API, and acts on the agent's side through views and dialogs.
 * Results are checked on the server (storedJson for raw records, stored through the repository)
 * and on screen: shown() lays the message list out at a fixed size and collects every TextView's
 * text. Each check polls with StandIn.waitUntil, which idles the main looper between tries while
 * the network threads run.
 */
package com.synevik.agent.ui.screens.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.model.ChatSummary
import app.repository.Repository
import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import com.goodayapps.widget.AvatarView
import com.synevik.agent2.R
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import previewer.ImagePreviewParams
import io.socket.client.IO
import io.socket.client.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The chat screen's jobs: a seed chat's messages, a text sent, a customer's message live; an own message edited and
 * deleted, a note and an e-mail reply, the file size limit, a saved response, a knowledge-base article, older pages,
 * the chat read on opening, the customer's edits, deletions, reads and typing arriving live, and the agent's typing
 * sent; a customer's file and picture opened, an agent's message with its agent's avatar, a chat closed by socket; an
 * article sent from its page.
 * A picked file's upload is in ChatFileUploadTest.
 */
class ChatJobsTest : AppTest() {


    /**
     * Set only by openChat; recreate() on it simulates the screen being turned.
     */
    private lateinit var controller: ActivityController<ChatActivity>

    /**
     * signIn must come first because the repository and sockets need the session. Both ChatSummary
     * ids are given the same chat id.
     */
    private fun openChat(id: Int): ChatActivity {
        signIn()
        // The chats screen connects the sockets once signed in.
        GlobalContext.get().get<Repository>().pushSocketSettings()
        val intent = ChatActivity.newIntent(RuntimeEnvironment.getApplication(), ChatSummary(id, id, title = "Carla Diaz"))
        return Robolectric.buildActivity(ChatActivity::class.java, intent).also { controller = it }.setup().get()
    }

    /**
     * Collects text depth-first in child order; EditText and Button extend TextView, so input
     * fields and buttons count too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The RecyclerView binds only the rows that fit its height. Measuring it 4000 px tall and
     * laying it out binds more rows, and does it again on every call, so a polling check sees
     * newly arrived items.
     */
    private fun shown(activity: ChatActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.messages_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return texts(list)
    }

    /** The chat's messages as the server holds them, read through the repository. */
    private fun stored(chatId: Int): List<String?> = runBlocking(Dispatchers.IO) {
        GlobalContext.get().get<Repository>().getChatMessages(chatId, 20, 0, null, true).map { it.text }
    }

    @Test
    fun opensSeedChatAndShowsItsMessages() {
        val activity = openChat(1001)
        // The first seed message's text appearing shows the first page has been loaded and bound.
        StandIn.waitUntil { shown(activity).any { it.contains("carla@example.test") } }
        assertTrue(shown(activity).any { it.contains("Which e-mail do you sign in with?") })
    }

    @Test
    fun sendsTextThatTheServerStores() {
        val activity = openChat(1001)
        StandIn.waitUntil { shown(activity).any { it.contains("carla@example.test") } }
        activity.findViewById<TextView>(R.id.edtMsg).text = "Try resetting your password"
        activity.findViewById<View>(R.id.button_send).performClick()
        StandIn.waitUntil { stored(1001).contains("Try resetting your password") }
        // Exactly one bubble must show: the bubble shown on sending and the server's own copy must
        // not both remain.
        StandIn.waitUntil { shown(activity).count { it.contains("Try resetting your password") } == 1 }
    }

    @Test
    fun showsCustomerMessageArrivingLive() {
        val activity = openChatShown()
        // two that arrive before the main thread runs again both show
        StandIn.hook("customer-message", """{"chatId":1001,"text":"Still locked out"}""")
        StandIn.hook("customer-message", """{"chatId":1001,"text":"Tried twice"}""")
        // The sleep lets both socket events queue up while the main thread runs nothing, so both
        // are handled in one pass.
        Thread.sleep(500)
        StandIn.waitUntil { shown(activity).any { it.contains("Still locked out") } && shown(activity).any { it.contains("Tried twice") } }
        // the screen turned: the next one shows too, and the chat's status stays
        val again = controller.recreate().get()
        StandIn.hook("customer-message", """{"chatId":1001,"text":"Third try"}""")
        StandIn.waitUntil { shown(again).any { it.contains("Third try") } }
        val chats = JSONObject(URL("${StandIn.URL_BASE}/_stub/state").readText()).getJSONArray("organizations").getJSONObject(0).getJSONArray("chats")
        // Checks that chat 1001's status field in the server state still equals 2 after the
        // recreation.
        assertEquals(2, (0 until chats.length()).map { chats.getJSONObject(it) }.first { it.getInt("id") == 1001 }.getInt("status"))
    }

    /** The chat's messages as the stand-in stores them, oldest first. */
    private fun storedJson(chatId: Int): List<JSONObject> {
        // Reads the server's records directly, not through the app, so the checks do not rely on
        // the app's own parsing.
        val data = JSONObject(URL("${StandIn.URL_BASE}/_stub/messages?chatId=$chatId").readText()).getJSONArray("data")
        return (0 until data.length()).map { data.getJSONObject(it) }
    }

    private fun openChatShown(id: Int = 1001): ChatActivity {
        val activity = openChat(id)
        StandIn.waitUntil { shown(activity).any { it.contains("carla@example.test") } }
        // the customer's messages, their edits, deletions and reads reach the screen by socket
        StandIn.waitUntil { StandIn.subscribed("message[acme].added", "message[acme].changed", "message[acme].deleted", "chat[acme].changed") }
        return activity
    }

    private fun send(activity: ChatActivity, text: String) {
        activity.findViewById<TextView>(R.id.edtMsg).text = text
        activity.findViewById<View>(R.id.button_send).performClick()
    }

    /** The status icon of the shown agent's message [text]: a clock until the service's answer stands in its place. */
    private fun sentStatus(activity: ChatActivity, text: String): Int? {
        // Called only for its layout side effect, so that the rows are bound.
        shown(activity)
        val list = activity.findViewById<RecyclerView>(R.id.messages_list)
        // Matches a row on exact text equality, unlike bubble, which matches on contains.
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { v -> texts(v).contains(text) }
            ?.findViewById<ImageView>(R.id.sent_status)?.drawable?.let { shadowOf(it).createdFromResId }
    }

    /** The bubble of the shown message that holds [text]. */
    private fun bubble(activity: ChatActivity, text: String): View {
        shown(activity)
        val list = activity.findViewById<RecyclerView>(R.id.messages_list)
        // first throws if no bound row contains the text.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { v -> texts(v).any { it.contains(text) } }
            .findViewById(R.id.card_group_chat_message)
    }

    /** Clicks the clickable view that holds [text] in the latest dialog. */
    private fun clickInDialog(text: String) {
        // getLatestDialog can be null before the menu shows; the wait also covers the dialog's
        // content being filled in.
        StandIn.waitUntil { ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView, text) } != null }
        clickUp(find(ShadowDialog.getLatestDialog().window!!.decorView, text))
    }

    /**
     * Depth-first, case-insensitive contains; the first match wins.
     */
    private fun find(v: View, text: String): View? = if (v is TextView && v.text.toString().contains(text, ignoreCase = true)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    private fun clickUp(view: View?) {
        var v = view
        // Text views usually carry no listener of their own, so this climbs to the nearest
        // ancestor that has one; the !! fails the test if none does.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /** Lays the screen out once its animations (the toolbox expanding) have run. */
    private fun layOut(activity: ChatActivity) {
        // idleFor moves the looper clock forward by 300 ms, so time-based animations finish before
        // the measuring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
    }

    @Test
    fun editsOwnMessage() {
        val activity = openChatShown()
        send(activity, "Tyop in my reply")
        // A positive id shows the server has assigned the message its id, not just received it.
        StandIn.waitUntil { storedJson(1001).any { it.optString("text") == "Tyop in my reply" && it.optInt("id") > 0 } }
        // the menu acts on the message the bubble holds: the service's, once its answer is shown
        StandIn.waitUntil { sentStatus(activity, "Tyop in my reply") == R.drawable.hc_ic_done }
        // The long press opens the message menu dialog.
        bubble(activity, "Tyop in my reply").performLongClick()
        clickInDialog("Edit")
        // Choosing Edit puts the old text back in the input, so the next send edits the message
        // rather than adding one.
        assertEquals("Tyop in my reply", activity.findViewById<TextView>(R.id.edtMsg).text.toString())
        send(activity, "Typo fixed in my reply")
        StandIn.waitUntil { storedJson(1001).any { it.optString("text") == "Typo fixed in my reply" && it.optBoolean("edited") } }
        // The seed chat holds 3 messages; with the one sent here that makes 4. The edit changed a
        // record and did not add a fifth.
        assertEquals(4, storedJson(1001).size)
        StandIn.waitUntil { shown(activity).count { it.contains("Typo fixed in my reply") } == 1 && shown(activity).none { it.contains("Tyop") } }
    }

    @Test
    fun deletesOwnMessage() {
        val activity = openChatShown()
        send(activity, "Sent to the wrong chat")
        StandIn.waitUntil { storedJson(1001).any { it.optString("text") == "Sent to the wrong chat" } }
        StandIn.waitUntil { sentStatus(activity, "Sent to the wrong chat") == R.drawable.hc_ic_done }
        bubble(activity, "Sent to the wrong chat").performLongClick()
        clickInDialog("Delete")
        StandIn.waitUntil { storedJson(1001).none { it.optString("text") == "Sent to the wrong chat" } }
        StandIn.waitUntil { shown(activity).none { it.contains("Sent to the wrong chat") } }
        // Only the deleted message disappears; the seed message stays.
        assertTrue(shown(activity).any { it.contains("carla@example.test") })
    }

    @Test
    fun sendsInternalNoteAndEmailReply() {
        val activity = openChatShown()
        // the type tabs stand under the toolbar
        layOut(activity)
        // After layOut, a zero height would mean the tabs container is collapsed or hidden.
        assertTrue(activity.findViewById<View>(R.id.chat_tabs_container).height > 0)
        activity.findViewById<View>(R.id.note_button).performClick()
        send(activity, "Customer is on the pro plan")
        StandIn.waitUntil { storedJson(1001).any { it.optString("text") == "Customer is on the pro plan" } }
        // The note tab selects the private type for the next send.
        assertEquals("private", storedJson(1001).last().getString("type"))
        val email = activity.findViewById<View>(R.id.email_button)
        assertEquals(View.VISIBLE, email.visibility)
        email.performClick()
        // The subject is filled in after switching to e-mail, and is stored with the message.
        activity.findViewById<TextView>(R.id.subject_text).text = "Your login"
        send(activity, "Please check your inbox")
        StandIn.waitUntil { storedJson(1001).any { it.optString("text") == "Please check your inbox" } }
        val sent = storedJson(1001).last()
        assertEquals("email", sent.getString("type"))
        assertEquals("Your login", sent.getString("subject"))
        StandIn.waitUntil { shown(activity).any { it.contains("Please check your inbox") } }
    }

    @Test
    fun refusesFileOverSizeLimit() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = openChatShown()
        activity.findViewById<View>(R.id.button_attachments).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // setLength makes a file of 17,000,000 bytes without writing them, which this test expects
        // to exceed the app's limit.
        val file = File(app.cacheDir, "video.mp4").also { RandomAccessFile(it, "rw").use { f -> f.setLength(17_000_000) } }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        StandIn.waitUntil { ShadowToast.getTextOfLatestToast() == "The file is too large to send" }
        // Still only the 3 seed messages: the file was refused before any upload or send.
        assertEquals(3, storedJson(1001).size)
    }

    @Test
    fun insertsSavedResponseFilledFromChat() {
        val activity = openChatShown()
        // The chats screen loads the saved responses once signed in.
        runBlocking(Dispatchers.IO) { GlobalContext.get().get<Repository>().loadPeldaVel() }
        activity.findViewById<View>(R.id.action_saved_responses).performClick()
        // layOut runs on every poll so that newly added panels are measured before they are
        // searched.
        StandIn.waitUntil { layOut(activity); find(activity.window.decorView, "Greetings") != null }
        clickUp(find(activity.window.decorView, "Greetings"))
        StandIn.waitUntil { layOut(activity); find(activity.window.decorView, "you are on the") != null }
        clickUp(find(activity.window.decorView, "you are on the"))
        // The chosen response's text is inserted into the input with the chat's values filled in.
        StandIn.waitUntil { activity.findViewById<TextView>(R.id.edtMsg).text.toString() == "Hi Carla, you are on the pro plan." }
    }

    @Test
    fun loadsOlderPageOnScroll() {
        (1..25).forEach { StandIn.hook("customer-message", """{"chatId":1001,"text":"Line $it"}""") }
        val activity = openChat(1001)
        val list = activity.findViewById<RecyclerView>(R.id.messages_list)
        // The first page holds 20 items.
        StandIn.waitUntil { list.adapter?.itemCount == 20 }
        // A screen of 600 px shows a few messages; scrolling up to the oldest shown asks for the next page.
        StandIn.waitUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 600)
            // A large negative scroll reaches the top item, which is what triggers the next page
            // to load.
            list.scrollBy(0, -100000)
            // 28 means every stored message has been loaded: the first page of 20 plus the
            // remaining 8.
            list.adapter?.itemCount == 28
        }
        // The oldest seed message is only on the older page.
        assertTrue(shown(activity).any { it.contains("Hi, I can't log in") })
    }

    @Test
    fun openingMarksChatRead() {
        fun unread() = JSONObject(URL("${StandIn.URL_BASE}/_stub/state").readText()).getJSONArray("organizations").getJSONObject(0)
            .getJSONArray("chats").let { chats -> (0 until chats.length()).map { chats.getJSONObject(it) }.first { it.getInt("id") == 1001 }.getInt("unread") }
        // After the reset the seed leaves this chat with one unread message, so the later 0 shows
        // that opening the chat changed it.
        assertEquals(1, unread())
        openChatShown()
        StandIn.waitUntil { unread() == 0 }
    }

    @Test
    fun showsCustomerEditDeleteAndTypingLive() {
        val activity = openChatShown()
        // The hook's answer carries the new message's server id, which the edit and delete hooks
        // then target.
        val added = JSONObject(StandIn.hook("customer-message", """{"chatId":1001,"text":"My e-mail is carla@exmaple.test"}""")).getJSONObject("data").getInt("id")
        StandIn.waitUntil { shown(activity).any { it.contains("carla@exmaple.test") } }
        StandIn.hook("edit-message", """{"chatId":1001,"messageId":$added,"text":"My e-mail is carla@example.org"}""")
        StandIn.waitUntil { shown(activity).any { it.contains("carla@example.org") } && shown(activity).none { it.contains("exmaple") } }
        StandIn.hook("delete-message", """{"chatId":1001,"messageId":$added}""")
        StandIn.waitUntil { shown(activity).none { it.contains("carla@example.org") } }
        // The typing subscription is per chat and may arrive after the message subscriptions that
        // openChatShown waits for.
        StandIn.waitUntil { StandIn.subscribed("typingInsight[acme][1001]") }
        StandIn.hook("customer-typing", """{"chatId":1001,"text":"Hel"}""")
        // The toolbar shows the customer's name together with a typing notice.
        StandIn.waitUntil { texts(activity.findViewById(R.id.toolbar)).any { it.contains("Carla") && it.contains("typing") } }
    }

    @Test
    fun sendsKnowledgeBaseArticleFoundBySearch() {
        val activity = openChatShown()
        activity.findViewById<View>(R.id.action_knowledge_base).performClick()
        StandIn.waitUntil { layOut(activity); find(activity.window.decorView, "Getting started") != null }
        // The search field is a compound view; its editable text is the child with id text.
        activity.findViewById<View>(R.id.search_field).findViewById<TextView>(R.id.text).text = "password"
        StandIn.waitUntil { layOut(activity); find(activity.window.decorView, "Resetting your password") != null }
        var row = find(activity.window.decorView, "Resetting your password")
        // findViewById also searches the view itself and its descendants, so the climb stops at
        // the first ancestor whose row holds the send icon.
        while (row!!.findViewById<View>(R.id.icon) == null) row = row.parent as View
        row.findViewById<View>(R.id.icon).performClick()
        StandIn.waitUntil { storedJson(1001).any { it.optString("type") == "knowledgeBase" } }
        // The stored knowledge-base message refers to article 112 in its attachments.
        assertEquals(112, storedJson(1001).last().getJSONObject("attachments").getInt("id"))
        StandIn.waitUntil { shown(activity).any { it.contains("Resetting your password") } }
        // the sent article shows as its card, whose tap opens the article in the chat's knowledge-base tool
        clickUp(find(activity.findViewById(R.id.messages_list), "Resetting your password"))
        StandIn.waitUntil { layOut(activity); find(activity.window.decorView, "Forgot it? Reset it.") != null }
    }

    @Test
    fun sendsKnowledgeBaseArticleFoundByCategoryAndSection() {
        val activity = openChatShown()
        activity.findViewById<View>(R.id.action_knowledge_base).performClick()
        StandIn.waitUntil { layOut(activity); find(activity.window.decorView, "Mobile app") != null }
        clickUp(find(activity.window.decorView, "Mobile app"))
        StandIn.waitUntil { layOut(activity); find(activity.window.decorView, "Android") != null }
        clickUp(find(activity.window.decorView, "Android"))
        StandIn.waitUntil { layOut(activity); find(activity.window.decorView, "Installing the Android app") != null }
        var row = find(activity.window.decorView, "Installing the Android app")
        while (row!!.findViewById<View>(R.id.icon) == null) row = row.parent as View
        row.findViewById<View>(R.id.icon).performClick()
        StandIn.waitUntil { storedJson(1001).any { it.optString("type") == "knowledgeBase" } }
        assertEquals(211, storedJson(1001).last().getJSONObject("attachments").getInt("id"))
    }

    // a row's click opens the article's page (its summary under the title), whose button sends it
    @Test
    fun sendsKnowledgeBaseArticleFromItsPage() {
        val activity = openChatShown()
        activity.findViewById<View>(R.id.action_knowledge_base).performClick()
        // Clicks the category first and then the article, waiting for each to appear because each
        // opens a new list.
        for (text in listOf("Getting started", "Resetting your password")) {
            StandIn.waitUntil { layOut(activity); find(activity.window.decorView, text) != null }
            clickUp(find(activity.window.decorView, text))
        }
        StandIn.waitUntil { layOut(activity); find(activity.window.decorView, "Forgot it? Reset it.") != null }
        // the page's footer names the article's author
        assertTrue(texts(activity.window.decorView).any { it.startsWith("Written by") && "Anna" in it })
        // action_additional is the page's send button.
        activity.findViewById<View>(R.id.action_additional).performClick()
        StandIn.waitUntil { storedJson(1001).any { it.optString("type") == "knowledgeBase" } }
        assertEquals(112, storedJson(1001).last().getJSONObject("attachments").getInt("id"))
        // The stored preview is the article's summary shown on its page.
        assertEquals("Forgot it? Reset it.", storedJson(1001).last().getJSONObject("attachments").getString("preview"))
    }

    @Test
    fun showsCustomerReadingAgentMessage() {
        val activity = openChatShown()
        send(activity, "Did that help?")
        // A lambda, so that every poll reads the status afresh.
        val status = { sentStatus(activity, "Did that help?") }
        StandIn.waitUntil { storedJson(1001).any { it.optString("text") == "Did that help?" } && status() == R.drawable.hc_ic_done }
        StandIn.hook("customer-read", """{"chatId":1001}""")
        // Read receipts are batched for 300 ms on the main looper.
        StandIn.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); status() == R.drawable.hc_ic_done_all }
    }

    @Test
    fun sendsAgentTypingToCustomer() {
        val activity = openChatShown()
        // The customer's side listens on the chat's typing event, as the library's socket does.
        val seen = java.util.concurrent.CopyOnWriteArrayList<String>()
        // forceNew gives this socket a connection of its own, separate from the app's.
        val customer = IO.socket(StandIn.URL_BASE, IO.Options().apply { path = "/socket.io"; forceNew = true })
        // The handler runs on the socket's thread, so a CopyOnWriteArrayList lets the test thread
        // read it.
        customer.on("typingInsight[acme][1001]") { seen += it[0].toString() }
        // Subscribing on each connect means any reconnection subscribes again.
        customer.on(Socket.EVENT_CONNECT) { customer.emit("subscribe", JSONObject(mapOf("event_id" to "typingInsight[acme][1001]"))) }
        customer.connect()
        try {
            StandIn.waitUntil { customer.connected() }
            // Typing goes out when it starts, and again while it goes on.
            StandIn.waitUntil { activity.findViewById<EditText>(R.id.edtMsg).append("."); seen.any { it.contains("\"type\":\"agent\"") && it.contains("\"id\":1") } }
        } finally {
            // Disconnecting in finally keeps this socket from outliving the test even when the
            // wait fails.
            customer.disconnect()
        }
    }

    /** Carla sends a message with [file] from her side, through the customer API of her device's session. */
    private fun customerSendsFile(file: String) {
        // A POST to the customer API that parses the answer's body as JSON; the server's answer
        // code is not checked.
        fun post(path: String, auth: String, json: String) = (URL("${StandIn.URL_BASE}/acme/new-api/customer/$path").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true
            setRequestProperty("Content-Type", "application/json"); setRequestProperty("Authorization", auth)
            outputStream.use { it.write(json.toByteArray()) }
            JSONObject(inputStream.reader().readText())
        }
        // The device session's token is taken from the auth answer and then authorizes the message
        // post.
        val token = post("auth", """Bearer product="7" secret="app-secret-7"""", """{"device":501}""").getJSONObject("data").getString("token")
        post("chat/1001/messages", "Bearer $token", """{"file":$file}""")
    }

    @Test
    fun opensCustomersFileAndPicture() {
        val pdf = "${StandIn.URL_BASE}/files/f1/invoice.pdf"
        val png = "${StandIn.URL_BASE}/files/f2/photo.png"
        // Both files are sent before the chat opens, so they are part of the first page loaded.
        customerSendsFile("""{"cdn_name":"$pdf","original_filename":"invoice.pdf","extension":"pdf","size":2048,"resource_type":"raw"}""")
        customerSendsFile("""{"cdn_name":"$png","original_filename":"photo.png","extension":"png","size":4096,"resource_type":"image"}""")
        val activity = openChatShown()
        StandIn.waitUntil { shown(activity).contains("invoice.pdf") }
        clickUp(find(activity.findViewById(R.id.messages_list), "invoice.pdf"))
        // Tapping the file starts an activity whose data is the file's cdn_name URL.
        assertEquals(pdf, shadowOf(activity).nextStartedActivity.dataString)
        // Takes the first view with id image in the list, which is the picture's.
        clickUp(activity.findViewById<RecyclerView>(R.id.messages_list).findViewById<View>(R.id.image))
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(HCImagePreviewerActivity::class.java.name, viewer.component!!.className)
        // The viewer gets the picture's URL inside the serialized preview parameters.
        assertEquals(png, (viewer.getSerializableExtra("HC_IMAGE_PREVIEW_PARAMS") as ImagePreviewParams).imageUrl)
    }

    // the seed's answer in Carla's chat is anna's: her initials, not the customer's, stand by it
    @Test
    fun agentsMessageShowsItsAgentsAvatar() {
        val activity = openChatShown()
        shown(activity)
        val list = activity.findViewById<RecyclerView>(R.id.messages_list)
        val avatar = (0 until list.childCount).map { list.getChildAt(it) }.first { v -> texts(v).any { it.contains("Which e-mail") } }
            .findViewById<AvatarView>(R.id.avatar)
        // Reads the AvatarView's private placeholderText by reflection; "AS" are the agent's
        // initials.
        assertEquals("AS", AvatarView::class.java.getDeclaredField("placeholderText").apply { isAccessible = true }.get(avatar))
    }

    // another agent closes the chat while it is open: its input gives way to the closed notice
    @Test
    fun chatClosedBySocketHidesItsInput() {
        val activity = openChatShown()
        // (sent again until the socket listens)
        StandIn.waitUntil {
            // The hook is sent again on every poll because a change sent before the socket listens
            // is lost; 5 is the status value this test sends.
            StandIn.hook("chat-change", """{"chatId":1001,"status":5}""")
            activity.findViewById<View>(R.id.layout_open_chat_chatbox).visibility == View.GONE
        }
        // The closed-chat notice shows where the input was.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_closed_chat).visibility)
    }
}
