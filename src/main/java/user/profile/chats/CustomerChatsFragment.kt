/*
 * Displays one customer's chats in a list and passes user actions to the host activity.
 * newInstance stores the customer id in the arguments, and onViewCreated builds the list and asks
 * the view model to load chats for that id. initViews subscribes to the loading state and chat
 * list for as long as the view lives. New chat lists replace the adapter's contents, and the
 * loading state drives the placeholder. Taps on a chat or on the new-chat button reach the host
 * only when it implements ChatsListener.
 */
package user.profile.chats

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentCustomerChatsBinding
import app.chat.Agent
import app.chat.Chat
import app.ui.BaseFragment
import app.ui.extensions.ViewUtils.addItemDecoration
import app.ui.extensions.ViewUtils.fadeIn
import app.ui.extensions.getColorCompat
import com.synevik.agent2.R
import com.synevik.library.repository.models.LoadingState
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.chats3.ChatsListAdapter as CustomerChatsAdapter

class CustomerChatsFragment : BaseFragment() {

    companion object {

        fun newInstance(customerId: Int) = CustomerChatsFragment().apply {
            arguments = bundleOf("customer_id" to customerId)
        }

    }

    interface ChatsListener {

        fun onCloseClicked()

        fun onChatOpened(chatId: Int)

    }

    private var _binding: FragmentCustomerChatsBinding? = null

    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private val viewModel: CustomerChatsViewModel by viewModel()

    private var listener: ChatsListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCustomerChatsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment, which can outlive its view, holds no released views.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // With the host detached, later taps become no-ops through the null-safe calls.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // If the argument is missing or is not an Int, -1 is used instead and is still passed to
        // the load.
        viewModel.loadCustomerChats(arguments?.get("customer_id") as? Int ?: -1)
    }

    override fun initViews() {
        super.initViews()
        // The observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are not stacked up when it is recreated.
        viewModel.loadingState.observe(viewLifecycleOwner) { renderState(it) }
        viewModel.chats.observe(viewLifecycleOwner) { updateChats(it) }
    }

    private fun setupRecyclerView() = binding.chats.apply {
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context)
        adapter = CustomerChatsAdapter(object : CustomerChatsAdapter.ChatsListener {
            // Answered from the view model each time the adapter reads it.
            override val currentUser: Agent?
                get() = viewModel.getCurrentConversation()

            override fun getUser(id: Int?): Agent? {
                return viewModel.findConversation(id)
            }

            override fun onChatClick(item: Chat) {
                notifyChatSelected(item)
            }

            // The customer's own list: names as given (or generated), no long-press menu, no count.
            override val isOwnerNameShown: Boolean get() = true

            override fun onChatLongClick(chat: Chat) {}

            // Every user in this list is reported as offline.
            override fun isUserOnline(userId: Int): Boolean = false

            override fun onChatsCountChanged(count: Int) {}
        })
        addItemDecoration(tintColor = context.getColorCompat(R.color.default_divider_color))
        // The new-chat button only asks the host to close; no chat is opened here.
        binding.actionNewChat.setOnClickListener {
            listener?.onCloseClicked()
        }
    }

    private fun updateChats(conversations: List<Chat>) {
        // Assumes the adapter installed in setupRecyclerView; any other adapter type would make
        // this cast throw.
        val adapter = (binding.chats.adapter as CustomerChatsAdapter)
        adapter.setChats(conversations)
    }

    private fun renderState(state: LoadingState<*>) {
        when (state) {
            is LoadingState.Loading -> {
                binding.placeholder.setLoading()
            }
            is LoadingState.Loaded<*> -> {
                binding.placeholder.hide()
                // Once data has loaded, the list fades in over 220 ms.
                binding.chats.fadeIn(220L)
            }
            is LoadingState.Error -> {
                binding.placeholder.showMessageResource(R.string.unknown_error)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host implementing ChatsListener gets callbacks; otherwise listener stays null and
        // taps are ignored.
        if (context is ChatsListener) {
            listener = context
        }
    }

    private fun notifyChatSelected(item: Chat) {
        listener?.onChatOpened(item.chatId)
    }

}
