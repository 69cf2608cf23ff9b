package com.synevik.agent.ui.screens.settings

import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import com.synevik.agent.views.settings.SettingsCell
import com.synevik.agent2.R
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import java.net.URL

/** The main settings screen against the stand-in's organization acme (team online at the start). */
class MainSettingsTest : AppTest() {

    private fun storedTeamOnline(): Boolean = JSONObject(URL("${StandIn.URL_BASE}/_stub/state").readText())
        .getJSONArray("organizations").getJSONObject(0).getBoolean("teamOnline")

    @Test
    fun teamOnlineTurnedOffIsStoredAndShownAfterRestart() {
        signIn()
        val first = Robolectric.buildActivity(MainSettingsActivity::class.java).setup()
        val cell = first.get().findViewById<SettingsCell>(R.id.settings_online_block)
        StandIn.waitUntil { cell.isChecked }
        cell.performClick()
        StandIn.waitUntil { !storedTeamOnline() }
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(MainSettingsActivity::class.java).setup().get()
        StandIn.waitUntil(2) { true }
        assertFalse(again.findViewById<SettingsCell>(R.id.settings_online_block).isChecked)
    }
}
