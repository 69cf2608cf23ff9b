/*
 * Checks that the push and sound switches of the advanced settings persist. It flips both,
 * destroys the activity, starts a new one, and expects both switches unchecked, with FlagStore
 * reporting both flags off.
 */
package com.synevik.agent.ui.screens.settings_advanced

import app.settings3.FlagStore
import com.synevik.agent.AppTest
import com.synevik.agent.views.settings.SettingsCell
import com.synevik.agent2.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The advanced settings' push and sound switches (kept on the device only). */
class AdvancedSettingsTest : AppTest() {

    /**
     * Builds the activity from its own createIntent and runs it through setup, which covers
     * create, start and resume.
     */
    private fun start() = Robolectric.buildActivity(
        AdvancedSettingsActivity::class.java, AdvancedSettingsActivity.createIntent(RuntimeEnvironment.getApplication())
    ).setup()

    @Test
    fun pushAndSoundSwitchesAreKept() {
        val first = start()
        // Push starts enabled, so one click turns it off.
        assertTrue(first.get().findViewById<SettingsCell>(R.id.push_cell).isChecked)
        first.get().findViewById<SettingsCell>(R.id.push_cell).performClick()
        first.get().findViewById<SettingsCell>(R.id.sound_cell).performClick()
        first.pause().stop().destroy()

        val again = start().get()
        assertFalse(again.findViewById<SettingsCell>(R.id.push_cell).isChecked)
        assertFalse(again.findViewById<SettingsCell>(R.id.sound_cell).isChecked)
        val flags = GlobalContext.get().get<FlagStore>()
        // Each flag is checked on its own: the OR is false only if both are off.
        assertFalse(flags.isPushEnabled() || flags.isSoundEnabled())
    }
}
