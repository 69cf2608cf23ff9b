package com.synevik.agent.ui.screens.settings

import agent.ui.splash.LoginViewModel
import app.repository.Repository
import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import com.synevik.agent.views.settings.SettingsCell
import com.synevik.agent2.R
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.net.URL

/** The main settings screen against the stand-in's organization acme (team online at the start). */
class MainSettingsTest : AppTest() {

    private fun signIn() {
        val model = LoginViewModel(GlobalContext.get().get<Repository>())
        model.checkDomain("acme")
        StandIn.waitUntil { model.domainValid.value == true }
        model.login(RuntimeEnvironment.getApplication(), "anna@acme.test", "secret1")
        StandIn.waitUntil { model.configAvailable.value == true }
    }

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
