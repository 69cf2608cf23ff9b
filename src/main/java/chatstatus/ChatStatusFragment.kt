/*
 * Shows the list of chat statuses with the chat's current one marked, and sends a picked status to
 * the repository through ChatStatusViewModel. newInstance packs the chat id and current status
 * into the arguments. onCreate hands the chat id to the view model and seeds its status LiveData,
 * and onViewCreated marks the starting row. A tap calls setChatStatus, and only the id the view
 * model publishes moves the selection and reaches the host through onStatusChanged. The back arrow
 * reports the screen as finished through onChanged.
 */
package chatstatus

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ChangeStatusBinding
import app.status.StatusInfo
import app.ui.BaseFragment
import app.ui.extensions.ContextUtils
import app.ui.extensions.ViewUtils
import color.ColorAdapter as ChatStatusesAdapter
import com.synevik.agent2.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import settings.SettingsListener

class ChatStatusFragment : BaseFragment() {

    private val viewModel: ChatStatusViewModel by viewModel()

    private var binding: ChangeStatusBinding? = null
    private val requireBinding: ChangeStatusBinding get() = binding!!

    private var listener: StatusChangeListener? = null

    companion object Factory {

        /**
         * Both ids are read back under these same keys in onCreate and onViewCreated, so the key
         * strings must match in all three places.
         */
        fun newInstance(chatId: Int, statusId: Int): ChatStatusFragment =
            ChatStatusFragment()
                .apply {
                    arguments = Bundle().apply {
                        putInt("chat_id", chatId)
                        putInt("current_status_id", statusId)
                    }
                }
    }

    interface StatusChangeListener : SettingsListener {
        fun onStatusChanged(statusId: Int)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChangeStatusBinding.inflate(layoutInflater, parent, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Cleared so that no status or completion callback reaches a host the fragment has left.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()

        // -1 is used only when there are no arguments at all; a bundle that lacks the key gives 0
        // from getInt.
        val currentStatusId = arguments?.getInt("current_status_id") ?: -1
        updateSelectedStatus(currentStatusId)
    }

    override fun initViews() {
        super.initViews()

        // LiveData delivers the value it already holds once the view starts, so this observer
        // applies the seeded status again, in addition to the call in onViewCreated.
        viewModel.statusLiveData.observe(viewLifecycleOwner) { statusId ->
            updateSelectedStatus(statusId)
        }
    }

    private fun setupRecyclerView() {
        with(requireBinding) {

            actionBack.setOnClickListener(::onNavigationClick)

            statusesList.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter = ChatStatusesAdapter(object : ChatStatusesAdapter.OnColorSelectedListener {
                    override fun onColorSelected(statusInfo: StatusInfo) {
                        // A tap does not change the selection by itself. For example, tapping
                        // status 3 calls setChatStatus(3), and updateSelectedStatus then runs with
                        // whatever id the repository returns.
                        viewModel.setChatStatus(statusInfo.statusId)
                    }
                }).also { adapter ->
                    adapter.setItems(StatusInfo.listStatuses())
                }

                val dividerColor = ContextUtils.getColor(context, R.color.default_divider_color)
                ViewUtils.run { addItemDecoration(tintColor = dividerColor) }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is StatusChangeListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The chat id must be set before any tap reaches setChatStatus, which sends it with the
        // request.
        val chatId = arguments?.getInt("chat_id") ?: -1
        viewModel.chatId = chatId
        // Seeded with the current status, so that even a first failed request has one to republish.
        if (viewModel.statusLiveData.value == null) viewModel.statusLiveData.value = arguments?.getInt("current_status_id") ?: -1
    }

    /**
     * Each call, including the first one from the arguments, also notifies the host, so the host
     * hears of the starting status too.
     */
    private fun updateSelectedStatus(statusId: Int) {
        (requireBinding.statusesList.adapter as ChatStatusesAdapter).setSelectedPosition(statusId)
        listener?.onStatusChanged(statusId)
    }

    private fun onNavigationClick(view: View) {

        // Without an attached StatusChangeListener, the back arrow does nothing.
        listener?.onChanged(this)
    }
}
