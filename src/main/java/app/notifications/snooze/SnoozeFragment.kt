/*
 * Shows the snooze choices from a string-array resource as a selectable list and keeps the
 * highlighted row in step with NotificationsSnoozeViewModel. Tapping a row hands its position to
 * the view model. The adapter reads the current index back from the view model whenever it needs
 * the selection. Status-text updates from the view model are passed to the adapter's setStatus,
 * and a finished snooze asks for the status text again. The back button reports to the host
 * activity only if that activity implements Listener.
 */
package app.notifications.snooze

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.SelectableItemsAdapter
import app.binding.FragmentSnoozeBinding
import app.ui.BaseFragment
import app.ui.extensions.ViewUtils.addItemDecoration
import app.ui.extensions.getColorCompat
import com.synevik.agent2.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class SnoozeFragment : BaseFragment() {
    private val viewModel: NotificationsSnoozeViewModel by viewModel()
    private var _binding: FragmentSnoozeBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView, so any use outside that window throws
     * a NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Set in onAttach only when the host context implements Listener; otherwise it stays null and
     * the back button does nothing.
     */
    private var listener: Listener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSnoozeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to release the old
        // view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        refreshSettings()
    }

    private fun setupListeners() {
        binding.backButton.setOnClickListener {
            listener?.onChanged(this)
        }
        setupList()
    }

    private fun setupList() = with(binding.snoozeList) {
        layoutManager = LinearLayoutManager(requireContext())
        adapter = SelectableItemsAdapter(object : SelectableItemsAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                viewModel.setSnoozeState(position)
            }

            // A getter, so each read returns the view model's current index rather than the value
            // at setup time.
            override val selectedId: Int get() = viewModel.getCurrentSnoozeIndex()
        }).apply {
            addItems(resources.getStringArray(R.array.snoozed_settings).toList())
        }
        // With no item animator, selection changes redraw rows directly without change animations.
        itemAnimator = null
        addItemDecoration(tintColor = context.getColorCompat(R.color.default_divider_color))
    }

    private fun selectSnooze(position: String) {
        (binding.snoozeList.adapter as SelectableItemsAdapter).setStatus(position)
    }

    override fun scheduleBackUpdate() {
        super.scheduleBackUpdate()
        viewModel.updateStatusText(requireContext())
    }

    private fun refreshSettings(snoozeCompleted: Boolean = false) {
        viewModel.updateStatusText(requireContext())
    }

    override fun initViews() {
        super.initViews()
        // Tied to viewLifecycleOwner, so both observers stop when the view is destroyed and never
        // reach a null binding.
        viewModel.statusText.observe(viewLifecycleOwner, ::selectSnooze)
        viewModel.snoozeCompletedLive.observe(viewLifecycleOwner, ::refreshSettings)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        }
    }

    companion object {
        fun create(): SnoozeFragment {
            return SnoozeFragment()
        }
    }

    interface Listener : settings.SettingsListener
}
