package app.chat4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import actions.ChatAction
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import app.repository2.Repository
import chat.updates.ChatsListFragment
import com.synevik.library.R
import org.koin.core.component.get
import app.extensions.openLink
import app.ui.extensions.ContextUtils.requestStoragePermissions
import app.filepicker.FilePicker
import attachments.MessageAttachment
import com.synevik.library.core.Callback
import actions.ChatMessagesAction
import chat.dorveno.DorveNoFragment
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.utils.views.additional_chat_container.AdditionalChatContainer
import messages.ChatMessage
import app.ui.binding.ChatScreenBinding
import chat.adapters.ChatListener
import chat.adapters.ChatViewHolderFactory
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import previewer.ImagePreviewParams
import chat.adapters.MessagesAdapter
import theme.ThemeController
import com.synevik.library.repository.models.LoadingState
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.base.BaseFragment

/**
 * The customer's chat: its messages, newest at the bottom, and the input that sends new ones.
 */
class ChatFragment : BaseFragment(), DorveNoFragment.Listener {

    /**
     * The screen holding the chat, asked to go back when the chat is left.
     */
    interface Host {
        fun onBackRequested()
    }

    companion object {
        private var visible = false

        /**
         * Whether a chat is on screen now.
         */
        fun isChatEnabled() = visible

        /**
         * chatId -1 opens a new chat; isBroadcast tells an announcement chat.
         */
        fun newInstance(chatId: Int, commands: Set<Int>?, isNewChat: Boolean, speaker: Boolean, type: Boolean, id: Int) =
            ChatFragment().apply {
                arguments = bundleOf(
                    "chatId" to chatId,
                    "commands" to commands?.toIntArray(),
                    "isNewChat" to isNewChat,
                    "isBroadcast" to speaker,
                    "forward" to type,
                    "sourceId" to id
                )
            }
    }

    private val viewModel: HcChatViewModel by viewModel()
    private var _binding: ChatScreenBinding? = null
    private val binding: ChatScreenBinding get() = _binding!!
    private lateinit var adapter: MessagesAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ChatScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun setupViews() {
        // an image's tap (its address as the text) opens the previewer, as the agent's chat screen does; the other calls
        // go on to a factory without a listener, which drops them
        val images = object : ChatListener by ChatViewHolderFactory() {
            override fun onMessageSent(chatId: String?, text: String?, attachment: MessageAttachment?, message: ChatMessage) =
                HCImagePreviewerActivity.open(requireContext(), ImagePreviewParams.Builder().setImageUrl(text).setDate(message.timestamp).build())
        }
        adapter = MessagesAdapter(binding.recyclerView, false, ChatViewHolderFactory().apply { setThemeController(ThemeController(requireContext())); setListener(images) })
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, true)
        binding.recyclerView.adapter = adapter
        // the toolbar: the support team's title as the chats list has it, back to the list, close the screen
        binding.toolbar.run {
            applyTheme(viewModel.options.theme)
            setTitle(getString(R.string.hc_support_team, get<Repository>().getMemoryString()))
            setHomeButtonListener { activity?.onBackPressed() }
            setCloseButtonListener { (activity as? ChatsListFragment.Listener)?.closeChats() }
        }
        // the input row starts collapsed in its expandable layout
        binding.expandableLayout.expand()
        binding.sendButton.setOnClickListener {
            val text = binding.messageInput.text?.toString()?.trim().orEmpty()
            if (text.isNotEmpty()) {
                viewModel.sendMessage(text)
                binding.messageInput.setText("")
            }
        }
        // without the storage permission the picker asks for it (the next tap opens the picker)
        binding.attachButton.setOnClickListener { FilePicker.create().open(this, object : Callback<Boolean>() {
            override fun onError(message: String) = requestStoragePermissions(this@ChatFragment, FilePicker.PICK_ENTITY_REQUEST_CODE)
        }) }
        binding.additionalContainer.setListener(object : AdditionalChatContainer.Listener {
            override fun onOptionSelected(parameters: ChatMessage.MessageParameters, option: ChatMessage.AnswerOption) {
                viewModel.sendMessageWithParams(parameters, option)
            }

            override fun onRatingSelected(rating: Int) {
                viewModel.rateChat(rating)
            }
        })
        val args = requireArguments()
        viewModel.switchChat(args.getInt("chatId", -1), args.getBoolean("isBroadcast"))
        viewModel.subscribeToChat()
        viewModel.loadOlderMessages(0)
    }

    override fun setupObservers() {
        viewModel.messagesState.observe(viewLifecycleOwner) { state ->
            if (state is LoadingState.Loaded) {
                adapter.setMessages(state.data)
                binding.recyclerView.scrollToPosition(0)
            }
        }
        // the newest message stands at position 0, the bottom of the reversed list: the list follows it
        viewModel.messageEvents.observe(viewLifecycleOwner) { action: ChatMessagesAction ->
            adapter.updateMessages(action.messages)
            binding.recyclerView.scrollToPosition(0)
        }
        viewModel.viewEvents.observe(viewLifecycleOwner) { action ->
            when (action) {
                is ChatAction.ShowRating -> binding.additionalContainer.addRatingView()
                is ChatAction.HideRating, is ChatAction.HideParameters -> binding.additionalContainer.collapse()
                is ChatAction.ParametersAction -> binding.additionalContainer.setParameters(action.parameters)
                // a message not sent (a file over the size limit) is told as the agent's chat screen tells it
                is ChatAction.MessageAction -> Toast.makeText(requireContext(),
                    if (action.message == "error_file_size") getString(R.string.error_file_size) else action.message, Toast.LENGTH_SHORT).show()
                else -> Unit
            }
        }
        // the pre-chat form asked for before a first message, over the chat
        viewModel.dorveNoEvents.observe(viewLifecycleOwner) {
            childFragmentManager.beginTransaction().replace(binding.fragmentContainer.id, DorveNoFragment.newInstance(), "DorveNo").commit()
        }
    }

    // the file picked in the picker is sent as the chat's next message
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == FilePicker.PICK_ENTITY_REQUEST_CODE && resultCode == Activity.RESULT_OK && uri != null) {
            viewModel.sendMessage(attachment = MessageAttachment(requireContext(), uri))
        }
    }

    private fun closeForm() {
        childFragmentManager.findFragmentByTag("DorveNo")?.let { childFragmentManager.beginTransaction().remove(it).commit() }
    }

    override fun startChatWithDepartment(departmentId: String?) {
        closeForm()
        viewModel.createUserAndSendMessage(null, departmentId)
    }

    override fun startChatWithUser(user: HCUser, department: String?) {
        closeForm()
        viewModel.createUserAndSendMessage(user, department)
    }

    override fun openUrl(url: String) {
        openLink(requireContext(), url)
    }

    override fun onResume() {
        super.onResume()
        visible = true
    }

    override fun onPause() {
        super.onPause()
        visible = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
