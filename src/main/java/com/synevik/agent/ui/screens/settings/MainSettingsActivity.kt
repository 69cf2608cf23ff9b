/*
 * Shows the settings screen, where switch cells write their state to MainSettingsViewModel and its
 * LiveData values write back into the cells. The notifications row shows status text that the view
 * model computes. Notification, sound and snooze screens are added as tagged fragments over
 * fragment_container, and the activity implements their callbacks to open further screens and to
 * step back. Resumes, back steps and snooze-end events all go through
 * refreshNotificationFragments, which recomputes the status text and asks any open notification or
 * snooze fragment to update.
 */
package com.synevik.agent.ui.screens.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.binding.ActivitySettingsBinding
import com.synevik.agent.views.Switch
import com.synevik.agent.views.settings.SettingsCell
import com.synevik.agent2.R
import app.ui.extensions.addFragmentWithAnimation
import app.chat.format.fitText
import app.notifications2.NotificationsFragment
import app.notificationsound.NotificationSoundFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import settings.MainSettingsViewModel
import app.notifications.snooze.SnoozeFragment
import app.ui.BaseFragment
import app.ui.DialogActivity

class MainSettingsActivity : DialogActivity<ActivitySettingsBinding>(),
    NotificationSoundFragment.SoundSelectionListener, NotificationsFragment.Callbacks, SnoozeFragment.Listener {

    /**
     * Koin supplies this view model, and all switch state and status text pass through it.
     */
    private val settingsViewModel by viewModel<MainSettingsViewModel>()

    override fun createBinding(): ActivitySettingsBinding {
        return ActivitySettingsBinding.inflate(layoutInflater)
    }

    override fun afterCreate() {
        super.afterCreate()

        binding.actionBack.setOnClickListener { onBackPressed() }

        binding.settingsOnlineBlock.setOnCheckedChangeListener(object : SettingsCell.OnCheckedChangeListener {
            override fun onCheckedChanged(view: Switch, isChecked: Boolean, shouldAnimate: Boolean) {
                // Only changes reported with shouldAnimate true reach the view model, and changes
                // reported with false update nothing.
                if (shouldAnimate) settingsViewModel.setChatOnlineStatus(isChecked)
            }
        })

        binding.chatIsShownBlock.setOnCheckedChangeListener(object : SettingsCell.OnCheckedChangeListener {
            override fun onCheckedChanged(view: Switch, isChecked: Boolean, shouldAnimate: Boolean) {
                if (shouldAnimate) settingsViewModel.setChatWidgetVisibilityStatus(isChecked)
            }
        })

        // This cell reads its initial state once from isChatOnline, and no observer keeps it in
        // sync afterwards.
        binding.chatAgentsAvatars.setChecked(settingsViewModel.isChatOnline())

        binding.chatAgentsAvatars.setOnCheckedChangeListener(object : SettingsCell.OnCheckedChangeListener {
            override fun onCheckedChanged(view: Switch, isChecked: Boolean, shouldAnimate: Boolean) {
                // Unlike the two cells above, this listener forwards every change whatever the
                // value of shouldAnimate.
                settingsViewModel.setStoredFlag(isChecked)
            }
        })

        binding.actionNotifications.setOnClickListener { openNotificationSettings() }

        binding.actionRate.setOnClickListener { openStore() }
        binding.actionRate.setDescription("2.1.3.7")
    }

    override fun initViews() {
        super.initViews()

        // onlineStatus drives settingsOnlineBlock and widgetVisibility drives chatIsShownBlock,
        // through the push and sound helper methods below.
        settingsViewModel.onlineStatus.observe(this) {
            setPushSwitchChecked(it)
        }

        settingsViewModel.widgetVisibility.observe(this) {
            setSoundSwitchChecked(it)
        }

        settingsViewModel.statusText.observe(this) { statusText ->
            showStatus(statusText)
        }

        // The Boolean carried by the event goes straight in as snoozeEnded, so the method
        // reference must keep a (Boolean) -> Unit shape.
        settingsViewModel.snoozeEndEvent.observe(this, this::refreshNotificationFragments)
    }

    /**
     * Fragments are added under tags from the companion, and refreshNotificationFragments later
     * uses those tags to find them again.
     */
    private fun openNotificationSettings() {
        supportFragmentManager.addFragmentWithAnimation(
            R.id.fragment_container,
            NotificationsFragment.newInstance(),
            SettingsNotificationsFragment,
            R.anim.anim_hc_enter_from_right,
            R.anim.anim_hc_exit_to_right
        )
    }

    override fun onOpenSoundSettings() {
        supportFragmentManager.addFragmentWithAnimation(
            R.id.fragment_container,
            NotificationSoundFragment.newInstance(),
            SettingsNotificationSoundFragment,
            R.anim.anim_hc_enter_from_right,
            R.anim.anim_hc_exit_to_right
        )
    }

    /**
     * This callback opens SnoozeFragment under the snooze tag, so later refreshes can reach it.
     */
    override fun onOpenSystemSettings() {
        supportFragmentManager.addFragmentWithAnimation(
            R.id.fragment_container,
            SnoozeFragment.create(),
            SettingsNotificationsSnoozeFragment,
            R.anim.anim_hc_enter_from_right,
            R.anim.anim_hc_exit_to_right
        )
    }

    /**
     * When the back stack has entries, the top one is popped at once and the remaining screens are
     * refreshed. With an empty stack the activity's default back behaviour runs instead.
     */
    override fun onChanged(fragment: BaseFragment) {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
            refreshNotificationFragments(false)
        } else super.onBackPressed()
    }

    override fun onBackPressed() {
        try {
            // With no fragment attached the activity itself goes back. The catch turns any
            // exception into a no-op. The sound fragment returns
            // through its own onBackPressed rather than the back stack.
            val topFragment = supportFragmentManager.fragments.lastOrNull() as? BaseFragment
            if (topFragment is NotificationSoundFragment) topFragment.onBackPressed()
            else if (topFragment != null) onChanged(topFragment)
            else super.onBackPressed()
        } catch (ignore: Exception) { }
    }

    private fun setSoundSwitchChecked(checked: Boolean) {
        binding.chatIsShownBlock.setChecked(checked)
    }

    private fun setPushSwitchChecked(checked: Boolean) {
        binding.settingsOnlineBlock.setChecked(checked)
    }

    override fun onResume() {
        super.onResume()
        // The status text and any open fragments are refreshed each time the activity returns to
        // the foreground.
        refreshNotificationFragments(false)
    }

    private fun refreshNotificationFragments(snoozeEnded: Boolean) {
        // Each fragment is looked up by tag and cast to a nullable type, so a fragment that is not
        // open is skipped instead of causing a failure.
        settingsViewModel.updateStatusText(this)
        (supportFragmentManager.findFragmentByTag(SettingsNotificationsFragment) as NotificationsFragment?)?.scheduleBackUpdate()
        (supportFragmentManager.findFragmentByTag(SettingsNotificationsSnoozeFragment) as SnoozeFragment?)?.scheduleBackUpdate()
    }

    private fun showStatus(text: String) {
        // Posting defers fitText to the view's message queue, so it runs after the observer
        // callback has returned.
        binding.actionNotifications.post {
            fitText(binding.actionNotifications.description, text, true)
        }
    }

    private fun openStore() {
        try {
            // The market: scheme is tried first. If no app handles it, ActivityNotFoundException
            // falls through to the Play Store web URL, and a failure of that second start is not
            // caught.
            startActivity(buildStoreIntent(this, "market://details"))
        } catch (ignore: ActivityNotFoundException) {
            startActivity(buildStoreIntent(this, "https://play.google.com/store/apps/details"))
        }
    }

    private fun buildStoreIntent(context: Context, uriFormat: String): Intent {
        return Intent(
            Intent.ACTION_VIEW, Uri.parse(
                String.format(
                    "%s?id=%s",
                    uriFormat,
                    context.packageName
                )
            )
        ).addFlags(
            Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
    }

    companion object {

        /**
         * The add calls and findFragmentByTag must use the same tag strings, or the refresh will
         * not find the fragments.
         */
        private const val SettingsNotificationsFragment = "SettingsNotificationsFragment"

        private const val SettingsNotificationSoundFragment = "SettingsNotificationSoundFragment"

        private const val SettingsNotificationsSnoozeFragment = "SettingsNotificationsSnoozeFragment"

        fun createIntent(context: Context): Intent {
            return Intent(context, MainSettingsActivity::class.java)
        }
    }
}
