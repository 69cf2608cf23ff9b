/*
 * Drives the main settings screen as a signed-in user and checks each switch's effect. The
 * team-online and chat-widget switches go to the service and are read back from the JSON at
 * StandIn's "/_stub/state", with storedTeamOnline() and storedChatEnabled() reading the first
 * organization there. The agents-avatars switch is read back from the device's SettingsStore.
 * Destroying an activity and building a new one shows that a value is loaded back. The back and
 * rate actions are checked on the activity's finishing state and on the intent it started.
 */
package com.synevik.agent.ui.screens.settings

import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import com.synevik.agent.views.settings.SettingsCell
import com.synevik.agent2.R
import org.json.JSONObject
import android.content.Intent
import android.net.Uri
import app.settings3.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.robolectric.Robolectric
import java.net.URL

/** The main settings screen against the stand-in's organization acme (team online at the start). */
class MainSettingsTest : AppTest() {

    /**
     * Makes a blocking HTTP read of the whole state and takes the flag from organizations[0], so
     * it throws if that array is empty or the key is missing.
     */
    private fun storedTeamOnline(): Boolean = JSONObject(URL("${StandIn.URL_BASE}/_stub/state").readText())
        .getJSONArray("organizations").getJSONObject(0).getBoolean("teamOnline")

    @Test
    fun teamOnlineTurnedOffIsStoredAndShownAfterRestart() {
        signIn()
        val first = Robolectric.buildActivity(MainSettingsActivity::class.java).setup()
        val cell = first.get().findViewById<SettingsCell>(R.id.settings_online_block)
        // The switch is checked only once the organization has loaded, so the test waits before
        // clicking; otherwise the first click could act on the switch's default state.
        StandIn.waitUntil { cell.isChecked }
        // a change the service refuses moves the switch back
        StandIn.hook("fail", """{"path":"/api/v2/organization","status":500}""")
        cell.performClick()
        StandIn.waitUntil { cell.isChecked }
        // The hook is set again with status 0 before the second click, and the test then expects
        // the service's stored flag to turn false.
        StandIn.hook("fail", """{"path":"/api/v2/organization","status":0}""")
        cell.performClick()
        StandIn.waitUntil { !storedTeamOnline() }
        // The first activity is taken through its full teardown so the new one must read the value
        // again rather than keep it in memory.
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(MainSettingsActivity::class.java).setup().get()
        StandIn.waitUntil { !again.findViewById<SettingsCell>(R.id.settings_online_block).isChecked }
    }

    private fun storedChatEnabled(): Boolean = JSONObject(URL("${StandIn.URL_BASE}/_stub/state").readText())
        .getJSONArray("organizations").getJSONObject(0).getBoolean("chatEnabled")

    @Test
    fun chatWidgetHiddenIsStored() {
        signIn()
        val activity = Robolectric.buildActivity(MainSettingsActivity::class.java).setup().get()
        val cell = activity.findViewById<SettingsCell>(R.id.chat_is_shown_block)
        // The test waits for the loaded state before clicking so that a single click turns the
        // widget off.
        StandIn.waitUntil { cell.isChecked }
        cell.performClick()
        StandIn.waitUntil { !storedChatEnabled() }
        // kept on the device from the service's answer
        StandIn.waitUntil { !GlobalContext.get().get<SettingsStore>().isChatVisible }
        StandIn.waitUntil { !cell.isChecked }
    }

    @Test
    fun agentsAvatarsFlagIsKept() {
        signIn()
        val first = Robolectric.buildActivity(MainSettingsActivity::class.java).setup()
        // A single click is expected to turn the switch from checked to unchecked. The assertions
        // after reopening show that the flag lives in SettingsStore.isShowGeneratedName.
        first.get().findViewById<SettingsCell>(R.id.chat_agents_avatars).performClick()
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(MainSettingsActivity::class.java).setup().get()
        assertFalse(again.findViewById<SettingsCell>(R.id.chat_agents_avatars).isChecked)
        assertFalse(GlobalContext.get().get<SettingsStore>().isShowGeneratedName)
    }

    @Test
    fun backClosesTheScreen() {
        signIn()
        val activity = Robolectric.buildActivity(MainSettingsActivity::class.java).setup().get()
        // Back must finish the activity, which isFinishing shows before Robolectric destroys it.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rateOpensTheStorePage() {
        signIn()
        val activity = Robolectric.buildActivity(MainSettingsActivity::class.java).setup().get()
        activity.findViewById<SettingsCell>(R.id.action_rate).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The expected store link is built from the app's own package name.
        assertEquals(Uri.parse("market://details?id=${activity.packageName}"), store.data)
    }
}
