package com.synevik.agent.ui.screens.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.AppInitializer
import androidx.work.WorkManagerInitializer
import app.chat.model.ChatSummary
import app.repository.Repository
import com.synevik.agent.StandIn
import com.synevik.agent2.R
import com.synevik.library.core.Callback
import com.synevik.library.core.LibraryTest
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import java.io.File
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication

/**
 * A file the agent picks in the chat screen: UploadWorker uploads it through the embedded library's client (so the
 * library is started first, as the drawer's support item starts it), then the message with the file is sent.
 */
class ChatFileUploadTest : LibraryTest() {

    @Test
    fun sendsPickedFileThroughUpload() {
        val app = RuntimeEnvironment.getApplication()
        var error: String? = null
        SyneVik.initialize("acme", 7, "app-secret-7", HCUser.Builder().withUserId("agent-1").withName("Anna Smith").build(),
            callback = object : Callback<Any?>() { override fun onError(message: String) { error = message } })
        StandIn.waitUntil { SyneVik.getState() == SyneVik.State.READY || error != null }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // What the manifest's startup provider does on a device, in the app's own process: Robolectric starts no
        // providers, and WorkManager runs work at once only in the default process.
        ShadowApplication.setProcessName(app.packageName)
        app.applicationInfo.processName = app.packageName
        AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer::class.java)
        signIn()
        GlobalContext.get().get<Repository>().pushSocketSettings()
        val intent = ChatActivity.newIntent(app, ChatSummary(1001, 1001, title = "Carla Diaz"))
        val activity = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()

        activity.findViewById<View>(R.id.button_attachments).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.synevik.library.ui.screens.filepicker.files.FilePickerActivity", picker.intent.component!!.className)
        val file = File(app.cacheDir, "invoice.txt").apply { writeText("Invoice 42: 19.00 EUR") }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))

        fun last() = JSONObject(URL("${StandIn.URL_BASE}/_stub/messages?chatId=1001").readText()).getJSONArray("data").let { it.getJSONObject(it.length() - 1) }
        StandIn.waitUntil(20) { last().has("file") }
        val stored = last().getJSONArray("file").getJSONObject(0)
        assertEquals("invoice.txt", stored.getString("original_filename"))
        assertTrue(URL(stored.getString("cdn_name")).readText().contains("Invoice 42"))

        // the agent's own file bubble: its name is drawn on a card of another colour
        val list = activity.findViewById<RecyclerView>(R.id.messages_list)
        fun name(v: View): TextView? = if (v is TextView && v.text.toString() == "invoice.txt") v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { name(g.getChildAt(it)) } }
        StandIn.waitUntil { list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            name(list) != null }
        val title = name(list)!!
        assertNotEquals(title.currentTextColor, ((title.parent as View).background as GradientDrawable).color!!.defaultColor)

        // another file of the same name is uploaded itself, not sent as the first one
        file.writeText("Invoice 43: 7.00 EUR")
        activity.findViewById<View>(R.id.button_attachments).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        StandIn.waitUntil(20) { last().optJSONArray("file")?.getJSONObject(0)?.getString("cdn_name").let { it != null && it != stored.getString("cdn_name") } }
        assertTrue(URL(last().getJSONArray("file").getJSONObject(0).getString("cdn_name")).readText().contains("Invoice 43"))
    }
}
