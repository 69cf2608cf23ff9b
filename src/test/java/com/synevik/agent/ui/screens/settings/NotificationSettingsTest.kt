/*
 * Tests the notification settings reached from the main settings: per-type switches and the
 * disable-all switch, the chosen bundled sound, and the snooze choice. openSettings() signs in and
 * taps the notifications action, and the later screens are looked up by id in that same activity.
 * row() lays out a RecyclerView and returns the first attached row containing the given text.
 * Results are checked in three places: the Room notification tables, the first agent's entry in
 * StandIn's state JSON, and the values read back through Repository.
 */
package com.synevik.agent.ui.screens.settings

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.repository.Repository
import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import com.synevik.agent.ui.screens.settings_advanced.AdvancedSettingsActivity
import app.settings3.NotificationState
import com.synevik.agent.repository.local.db.HCDatabase
import com.synevik.agent.views.settings.SettingsCell
import com.synevik.agent2.R
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.net.URL

/** The notification settings, sound and snooze screens, opened from the main settings as the app does. */
class NotificationSettingsTest : AppTest() {

    /**
     * Repository is taken from the Koin container that AppTest starts.
     */
    private fun repository(): Repository = GlobalContext.get().get()

    /** anna's entry in the stand-in's state. */
    private fun storedAgent(): JSONObject = JSONObject(URL("${StandIn.URL_BASE}/_stub/state").readText())
        .getJSONArray("organizations").getJSONObject(0).getJSONArray("agents").getJSONObject(0)

    /**
     * Later lookups go through the returned MainSettingsActivity, so the notification screens are
     * expected in its view tree.
     */
    private fun openSettings(): MainSettingsActivity {
        signIn()
        val activity = Robolectric.buildActivity(MainSettingsActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.action_notifications).performClick()
        return activity
    }

    /**
     * As with any RecyclerView, rows attach only after layout; the 6000-pixel height keeps many
     * rows attached at once, so row() can see rows further down the list.
     */
    private fun RecyclerView.layoutAll(): RecyclerView = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
    }

    /** The row of [list] that shows [text]. */
    private fun row(list: RecyclerView, text: String): View? = (0 until list.layoutAll().childCount).map { list.getChildAt(it) }
        .firstOrNull { v -> ArrayList<View>().also { v.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }

    @Test
    fun typeSwitchAndDisableAllAreStoredAndLoadedBack() {
        val activity = openSettings()
        val withoutMine = activity.getString(R.string.notify_me_about_chats_without_my_messages)
        // The settings list loads after the click, so the test waits for both the list and the row
        // before using them.
        StandIn.waitUntil { activity.findViewById<RecyclerView>(R.id.settings_list)?.let { row(it, withoutMine) } != null }
        val list = activity.findViewById<RecyclerView>(R.id.settings_list)
        val cell = row(list, withoutMine) as SettingsCell
        assertTrue(!cell.isChecked)
        // a type's row stands as high as the screen's other rows
        assertTrue(cell.height >= 56 * activity.resources.displayMetrics.density)
        cell.performClick()
        (row(list, activity.getString(R.string.notify_me_about_nothing)) as SettingsCell).performClick()
        // the switches are written to the notification tables while the screen stays open
        val dao = GlobalContext.get().get<HCDatabase>().notificationDao()
        // The DAO calls are suspend functions, so runBlocking runs them. The !! throws if the
        // type's row or the settings row is absent, so the check fails until both have been
        // written.
        StandIn.waitUntil { runBlocking { dao.getNotificationByType("chats_without_my_messages")!!.isMuted && dao.getSettings()!!.notificationsDisabled } }
        activity.findViewById<View>(R.id.close_button).performClick()
        // The service copy is awaited only after the close button, once the screen has closed.
        StandIn.waitUntil { storedAgent().optJSONObject("notifications")?.getBoolean("notificationsDisabled") == true }

        val stored = storedAgent().getJSONObject("notifications").getJSONObject("notificationsSettings")
        // Muting the type locally still leaves "mobile" true for it and for assigned_to_me in the
        // stored notificationsSettings.
        assertTrue(stored.getJSONObject("chats_without_my_messages").getBoolean("mobile"))
        assertTrue(stored.getJSONObject("assigned_to_me").getBoolean("mobile"))
        // The API reads the settings back for the signed-in userId. getValue throws if the type is
        // missing from the returned map.
        val loaded = runBlocking { repository().api.getNotificationsSettingsAsync(repository().secureRepository.userId) }.data
        assertTrue(loaded.notificationsDisabled)
        assertTrue(loaded.notifications.getValue("chats_without_my_messages").mobile)
    }

    @Test
    fun bundledSoundChosenIsKept() {
        // the host's media player knows every sound the preview hands it
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val activity = openSettings()
        StandIn.waitUntil { activity.findViewById<View>(R.id.sound_settings_cell) != null }
        activity.findViewById<View>(R.id.sound_settings_cell).performClick()
        StandIn.waitUntil { activity.findViewById<RecyclerView>(R.id.sound_list)?.let { row(it, "Warm") } != null }
        row(activity.findViewById(R.id.sound_list), "Warm")!!.performClick()
        activity.findViewById<View>(R.id.action_back).performClick()
        // The choice is awaited on the repository after the sound screen is left with the back
        // action.
        StandIn.waitUntil { repository().settingsRepository.ringtone.name == "Warm" }

        val kept = repository().settingsRepository.ringtone
        // The kept ringtone's label holds a file path. It must point to notification_sound.ogg
        // under filesDir/hc_sound, and that file must be the same size as the asset
        // sounds/Warm.mp3.
        val copy = File(kept.label!!)
        assertEquals(File(File(activity.filesDir, "hc_sound"), "notification_sound.ogg"), copy)
        assertEquals(activity.assets.open("sounds/Warm.mp3").readBytes().size, copy.readBytes().size)
        // the notification settings screen names the kept sound
        StandIn.waitUntil { activity.findViewById<TextView>(R.id.subtitle_view)?.text == "Warm" }
    }

    @Test
    fun snoozeChosenIsSentKeptAndShownInTheStatusLine() {
        val activity = openSettings()
        StandIn.waitUntil { activity.findViewById<View>(R.id.system_settings_cell) != null }
        activity.findViewById<View>(R.id.system_settings_cell).performClick()
        // The test takes the third entry of the snoozed_settings array, and the checks below pair
        // that entry with 3600 seconds.
        val hour = activity.resources.getStringArray(R.array.snoozed_settings)[2]
        StandIn.waitUntil { activity.findViewById<RecyclerView>(R.id.snooze_list)?.let { row(it, hour) } != null }
        row(activity.findViewById(R.id.snooze_list), hour)!!.performClick()
        StandIn.waitUntil { storedAgent().optJSONObject("notifications")?.optJSONObject("snooze") != null }
        assertEquals(3600, storedAgent().getJSONObject("notifications").getJSONObject("snooze").getInt("snoozedFor"))
        // The same duration must also be kept locally, through getSnoozeDuration().
        StandIn.waitUntil { repository().settingsRepository.getSnoozeDuration() == 3600 }

        // The back button and then the close button lead back to the main settings, whose
        // notifications cell shows the status line.
        activity.findViewById<View>(R.id.back_button).performClick()
        activity.findViewById<View>(R.id.close_button).performClick()
        val status = activity.findViewById<SettingsCell>(R.id.action_notifications).description
        StandIn.waitUntil { status.text.toString().startsWith("SNOOZED, will resume") }
        // The text alone could be set on a hidden view, so the test also checks that the line is
        // shown.
        assertTrue(status.isShown)
    }

    @Test
    fun snoozeEndTurnsNotificationsBackOn() {
        // a host without a status line of its own: only the snooze screen's timer can end it
        val activity = Robolectric.buildActivity(AdvancedSettingsActivity::class.java).setup().get()
        val settings = repository().settingsRepository
        // The snooze has 1800 as its state, but its end is set to 1500 ms from now, so the timer
        // should fire shortly after the list opens.
        settings.setNotificationState(1800)
        settings.snoozedTime = System.currentTimeMillis() + 1500
        activity.onOpenSystemSettings()
        // The snooze list must show 11 rows before the test waits for the snooze to end.
        StandIn.waitUntil { activity.findViewById<RecyclerView>(R.id.snooze_list)?.layoutAll()?.childCount == 11 }

        StandIn.waitUntil { settings.notificationState == NotificationState.ON }
        val list = activity.findViewById<RecyclerView>(R.id.snooze_list)
        // The last row (index 10) must read "ON" once the snooze has ended.
        StandIn.waitUntil { (list.layoutAll().getChildAt(10) as TextView).text.toString() == "ON" }
    }
}
