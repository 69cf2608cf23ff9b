/*
 * Shows and edits notification settings on a screen built from NotificationsBinding, with the
 * NotificationsViewModel doing the loading and saving. When the view is created, click handlers
 * and the settings list are wired up first, and then the view model is asked to load the settings
 * and the current sound name. Observers registered in initViews send the title, the settings list,
 * reset signals and save progress back into the views. Each toggle in the list goes to the view
 * model by type, while the master switch updates the push service directly. Every detach starts a
 * save, and the host hears about navigation and changes through Callbacks.
 */
package app.notifications2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.agent.selection.SelectableType
import app.binding.NotificationsBinding
import app.ui.extensions.ContextUtils.showToast
import app.ui.BaseFragment
import app.ui.extensions.ViewUtils.addItemDecoration
import app.ui.extensions.ContextUtils.getColor
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.synevik.agent.app.App
import com.synevik.agent.repository.remote.helpers.ChatListType
import notify.NotifySettingsAdapter as NotificationSettingsAdapter
import com.synevik.agent.views.Switch
import com.synevik.agent.views.settings.SettingsCell
import com.synevik.agent2.R
import settings.SettingsListener

class NotificationsFragment : BaseFragment() {

    /**
     * Host contract: onAttach stores the listener only when the attaching context implements this
     * interface, otherwise every listener call below does nothing.
     */
    interface Callbacks : SettingsListener {
        fun onOpenSystemSettings()
        fun onOpenSoundSettings()
    }

    companion object {
        fun newInstance(): NotificationsFragment = NotificationsFragment()
    }

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws if it is read
     * outside that window.
     */
    private var binding: NotificationsBinding? = null
    private val requireBinding: NotificationsBinding
        get() = binding!!

    private val viewModel: NotificationsViewModel by viewModel()

    private var listener: Callbacks? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callbacks) listener = context
    }

    /**
     * Closing is reported as a settings change through SettingsListener.onChanged, leaving any
     * navigation to the listener.
     */
    private fun close() {
        listener?.onChanged(this)
    }

    private fun showSubtitle(subtitle: String) {
        requireBinding.subtitleView.text = subtitle
    }

    private fun showSettings(selection: List<SelectableType>) {
        val adapter = requireBinding.settingsList.adapter as NotificationSettingsAdapter
        adapter.submitItems(selection)
    }

    /**
     * Saved and Failed both stop the spinner, but only Saved notifies the listener; Failed shows a
     * generic toast and leaves the listener untouched.
     */
    private fun renderSaveState(state: SaveState) {
        if (state == SaveState.InProgress) {
            requireBinding.saveButton.setLoading(true)
        } else if (state == SaveState.Saved) {
            requireBinding.saveButton.setLoading(false)
            listener?.onChanged(this)
        } else if (state == SaveState.Failed) {
            requireBinding.saveButton.setLoading(false)
            // The toast is skipped when the fragment has no context.
            context?.let { showToast(it, null, R.string.hc_error_handler_unknown) }
        }

    }

    /**
     * The list arrives later through settingsLiveData, while the title is set right away, falling
     * back to the default_sound string when the stored ringtone has no name. This also runs as the
     * resetLiveData observer, so a reset reloads both the list and the title.
     */
    private fun loadSettings(shouldLoad: Boolean = false) {
        viewModel.getNotificationSettings()

        val defaultSoundName = getString(R.string.default_sound)
        viewModel.updateDefaultSoundName(defaultSoundName)
    }

    private fun setupSettingsList() {
        val settingsList = requireBinding.settingsList
        settingsList.isNestedScrollingEnabled = false
        settingsList.layoutManager = LinearLayoutManager(context)
        // TYPE_NOTHING is the row that disables everything: its checked flag goes to
        // setNotificationsDisabled, and every other type sends its queryValue together with the
        // flag.
        settingsList.adapter = NotificationSettingsAdapter(object :
            NotificationSettingsAdapter.OnCheckedChangeListener {
            override fun onCheckedChanged(type: ChatListType, isChecked: Boolean) {
                if (type != ChatListType.TYPE_NOTHING) {
                    viewModel.onNotificationSettingChanged(type.queryValue, isChecked)
                } else viewModel.setNotificationsDisabled(isChecked)
            }
        })

        val context = settingsList.context
        settingsList.addItemDecoration(
            tintColor = getColor(context, R.color.default_divider_color)
        )
    }

    private fun setupViews() {
        val binding = requireBinding
        // If the fragment is not attached, nothing is wired; the captured context is later used by
        // the switch callback.
        val context = context ?: return

        binding.closeButton.setOnClickListener(::onCloseClicked)

        setupSettingsList()

        binding.systemSettingsCell.setOnClickListener { onSystemSettingsClicked(it) }
        binding.soundSettingsCell.setOnClickListener { onSoundSettingsClicked(it) }
        binding.resetButton.setOnClickListener { onResetClicked(it) }

        // The switch is seeded from the stored flag, and its listener acts only on changes where
        // fromUser is true, so programmatic updates never toggle the push service.
        binding.notificationsSwitch.isChecked = viewModel.isNotificationsEnabled()
        binding.notificationsSwitch.setOnCheckedChangeListener(
            object : SettingsCell.OnCheckedChangeListener {
                override fun onCheckedChanged(view: Switch, isChecked: Boolean, fromUser: Boolean) {
                    // This call goes straight to App and does not pass through the view model.
                    if (fromUser) App.updatePushService(context, isChecked)
                }
            }
        )
    }

    private fun onCloseClicked(view: View) {
        close()
    }

    private fun onSystemSettingsClicked(view: View) {
        listener?.onOpenSystemSettings()
    }

    private fun onSoundSettingsClicked(view: View) {
        listener?.onOpenSoundSettings()
    }

    private fun onResetClicked(view: View) {
        viewModel.resetNotificationsSettings()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NotificationsBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()

        // Every detach starts a save, and its progress is published on saveStateLiveData.
        viewModel.saveNotification()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run first, because showSettings casts the list's adapter, which only
        // exists once setupSettingsList has installed it.
        setupViews()
        loadSettings()
    }

    override fun initViews() {
        super.initViews()

        // Observers are tied to viewLifecycleOwner, so they stop receiving values after
        // onDestroyView.
        viewModel.titleLiveData.observe(viewLifecycleOwner) { showSubtitle(it) }
        viewModel.saveStateLiveData.observe(viewLifecycleOwner, ::renderSaveState)
        viewModel.resetLiveData.observe(viewLifecycleOwner, ::loadSettings)
        viewModel.settingsLiveData.observe(viewLifecycleOwner, ::showSettings)
    }

    override fun scheduleBackUpdate() {
        super.scheduleBackUpdate()
        // Refreshes the list and the sound name whenever the base class requests a back update.
        loadSettings()
    }
}
