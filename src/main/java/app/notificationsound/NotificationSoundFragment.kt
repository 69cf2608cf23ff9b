/*
 * Lets the user pick a notification sound from a list and plays each tapped entry as a preview.
 * Once the view exists, setupViews builds the list and its adapter, and loadSound asks the view
 * model for sounds. The observers in initViews then feed the ringtones, loading state and copy
 * result back into the view. Leaving by the back arrow or a back press stops playback and asks the
 * view model to copy the sound. The copyDone emission that follows is what tells the attached
 * host, through onChanged, that the screen is done.
 */
package app.notificationsound

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ChangeSoundBinding
import app.ui.BaseFragment
import app.ui.extensions.ContextUtils
import app.ui.extensions.ViewUtils
import com.synevik.agent2.R
import com.synevik.library.repository.models.LoadingState
import app.notifications.ringtone.RingtoneSettings
import org.koin.androidx.viewmodel.ext.android.viewModel
import ringtone.RingtoneAdapter as ChangeSoundAdapter
import settings.SettingsListener

class NotificationSoundFragment : BaseFragment() {

    interface SoundSelectionListener : SettingsListener

    private var listener: SoundSelectionListener? = null

    private var binding: ChangeSoundBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because binding is null outside
     * that span.
     */
    private val requireBinding: ChangeSoundBinding get() = binding!!

    private val viewModel: NotificationSoundViewModel by viewModel()

    companion object Factory {

        fun newInstance(): NotificationSoundFragment = NotificationSoundFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChangeSoundBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no reference to a destroyed view; from here on,
        // requireBinding fails until the next onCreateView.
        binding = null
    }

    override fun onStop() {
        super.onStop()
        // Stops any preview still sounding once the screen is no longer visible, not only when the
        // user leaves it.
        viewModel.stopPlayback()
    }

    private fun setupRecycler() {
        requireBinding.soundList.apply {
            layoutManager = LinearLayoutManager(this@NotificationSoundFragment.context)
            // The adapter gets the current sound's name when it is created. Taps only call
            // playRingtone, so a tap changes nothing in this fragment.
            adapter = ChangeSoundAdapter(viewModel.getCurrentSoundName()) { sound ->
                viewModel.playRingtone(this@NotificationSoundFragment.context, sound)
            }
            setHasFixedSize(true)

            val dividerColor = ContextUtils.getColor(context, R.color.default_divider_color)
            val inset = resources.getDimensionPixelSize(R.dimen.divider_sound_inset)
            ViewUtils.run { addItemDecoration(paddingStart = inset, tintColor = dividerColor) }
        }
    }

    fun setupViews() {
        with(requireBinding) {
            actionBack.setOnClickListener(::onRetryClick)


            progress.apply {
                progressColor = R.color.colorPrimary
                progressBgColor = R.color.white10
            }

            setupRecycler()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

        // Runs after setupViews, so the adapter that updateSounds casts to is in place before the
        // view model is asked for sounds.
        viewModel.loadSound(context)

        setBackEnabled(true)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        close()
    }

    override fun initViews() {
        super.initViews()
        with(viewModel) {
            ringtones.observe(viewLifecycleOwner, Observer(::updateSounds))
            copyDone.observe(viewLifecycleOwner, Observer(::onDismissed))
            loadingState.observe(viewLifecycleOwner, Observer(::showLoadingState))
        }
    }

    /**
     * Relies on setupRecycler having installed a ChangeSoundAdapter; the cast fails otherwise.
     */
    private fun updateSounds(sounds: List<RingtoneSettings>) {
        (requireBinding.soundList.adapter as ChangeSoundAdapter).setItems(sounds)
    }

    /**
     * The flag is not read, so every copyDone emission, true or false, notifies the listener.
     * Nothing happens when no host implements SoundSelectionListener.
     */
    private fun onDismissed(dismiss: Boolean) {
        val l = this.listener ?: return
        l.onChanged(this)
    }

    private fun showLoadingState(state: LoadingState<*>) {
        // Error is handled like Loaded: the spinner is hidden and no message is shown.
        when (state) {
            is LoadingState.Loading -> requireBinding.progress.show()
            is LoadingState.Loaded -> requireBinding.progress.hide()
            is LoadingState.Error -> requireBinding.progress.hide()
        }
    }

    /**
     * The back arrow goes through onBackPressed, so it also stops playback and requests the copy.
     */
    private fun onRetryClick(view: View) {
        onBackPressed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that doesn't implement the interface is accepted, but the screen then never
        // reports that it is done.
        if (context is SoundSelectionListener) {
            listener = context
        }
    }

    /**
     * Playback is stopped before the copy is requested; the host is told only when copyDone emits.
     */
    private fun close() {
        viewModel.stopPlayback()
        viewModel.copySound(context)
    }
}
