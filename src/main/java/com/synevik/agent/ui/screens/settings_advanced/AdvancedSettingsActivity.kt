/*
 * A dialog-style screen for notification settings. Its push and sound toggle cells read from and
 * write to the shared notification settings view model. Hosted fragments can ask it to open the
 * sound-selection or snooze fragment, which are added into a single fragment container with an
 * animation. Back presses, and change reports from those fragments, pop the fragment back stack
 * first and close the activity only once the stack is empty.
 */
package com.synevik.agent.ui.screens.settings_advanced

import android.content.Context
import android.content.Intent
import org.koin.androidx.viewmodel.ext.android.viewModel
import binding.ActivityAdvancedSettingsBinding
import com.synevik.agent.views.Switch
import com.synevik.agent.views.settings.SettingsCell
import com.synevik.agent2.R
import app.ui.extensions.addFragmentWithAnimation
import app.navigation.openContacts
import app.notifications2.NotificationsFragment
import app.notificationsound.NotificationSoundFragment
import app.ui.settings.NotificationSettingsViewModel
import app.notifications.snooze.SnoozeFragment
import app.ui.BaseFragment
import app.ui.DialogActivity

class AdvancedSettingsActivity : DialogActivity<ActivityAdvancedSettingsBinding>(),
    NotificationSoundFragment.SoundSelectionListener,
    NotificationsFragment.Callbacks,
    SnoozeFragment.Listener {

    // Resolved from the DI container, owned by this activity's view model store
    private val viewModel: NotificationSettingsViewModel by viewModel()

    override fun createBinding() = ActivityAdvancedSettingsBinding.inflate(layoutInflater)

    /**
     * Each cell gets its value from the view model before its listener is attached, so the initial
     * setChecked cannot write back through the listener. After that, fromUser is ignored and every
     * reported change is saved.
     */
    override fun afterCreate() {
        super.afterCreate()
        binding.backButton.setOnClickListener { onBackPressed() }
        binding.pushCell.let {
            it.setChecked(viewModel.isPushEnabled())
            it.setOnCheckedChangeListener(object : SettingsCell.OnCheckedChangeListener {
                override fun onCheckedChanged(view: Switch, isChecked: Boolean, fromUser: Boolean) {
                    viewModel.setPushEnabled(isChecked)
                }
            })
        }
        binding.soundCell.let {
            it.setChecked(viewModel.isSoundEnabled())
            it.setOnCheckedChangeListener(object : SettingsCell.OnCheckedChangeListener {
                override fun onCheckedChanged(view: Switch, isChecked: Boolean, fromUser: Boolean) {
                    viewModel.setSoundEnabled(isChecked)
                }
            })
        }
        binding.helpButton.setOnClickListener { openContacts() }
    }

    /**
     * The tag names the fragment inside the back stack that onBackPressed and onChanged pop.
     */
    override fun onOpenSoundSettings() {
        supportFragmentManager.addFragmentWithAnimation(
            R.id.fragment_container,
            NotificationSoundFragment.newInstance(),
            "SettingsNotificationSoundFragment"
        )
    }

    /**
     * This opens the snooze fragment in the same container that the sound screen uses.
     */
    override fun onOpenSystemSettings() {
        supportFragmentManager.addFragmentWithAnimation(
            R.id.fragment_container,
            SnoozeFragment.create(),
            "SettingsNotificationsSnoozeFragment"
        )
    }

    /**
     * A change reported by a child fragment dismisses the top fragment. With nothing stacked, it
     * closes the activity through the base handler and skips the override below.
     */
    override fun onChanged(fragment: BaseFragment) {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * popBackStackImmediate runs synchronously, so the top fragment is gone before this returns.
     * With a count of 0, the activity closes normally.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            super.onBackPressed()
        }
    }

    companion object AdvancedSettingsLauncher {
        fun createIntent(context: Context?) = Intent(context, AdvancedSettingsActivity::class.java)
    }
}
