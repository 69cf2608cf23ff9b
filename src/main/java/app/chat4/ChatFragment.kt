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
import android.text.SpannableString
import androidx.core.widget.doOnTextChanged
import androidx.recyclerview.widget.RecyclerView
import app.chat.model.PresenceState
import app.chat.widget.TypingDebouncer
import app.chat.widget.TypingIndicator
import app.debuginfo.DebugInfoDialog
import app.video.preview.VideoPreviewModel
import com.synevik.library.core.SyneVik
import com.synevik.library.utils.views.additional_chat_container.UnderKeyboardAdditionalChatContainer
import com.synevik.library.utils.views.debug.DebugView
import java.util.Locale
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
    private var typingIndicator: TypingIndicator? = null
    /** A workflow question that takes a number or a date: the input's text answers it. */
    private var parameters: ChatMessage.MessageParameters? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ChatScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun setupViews() {
        // what the message views raise, as the agent's chat screen joins it; the other calls go on to a factory without a
        // listener, which drops them
        val messagesListener = object : ChatListener by ChatViewHolderFactory() {
            // an image's tap (its address as the text; a picture still uploading, its local file) opens the previewer
            override fun onMessageSent(chatId: String?, text: String?, attachment: MessageAttachment?, message: ChatMessage) =
                HCImagePreviewerActivity.open(requireContext(), ImagePreviewParams.Builder().setImageUrl(attachment?.uri?.toString() ?: text).setDate(message.timestamp).build())
            // a link's or a file's address, a phone, an e-mail, a video's page
            override fun onButtonClick(messageId: String?, authorType: String?, index: Int?) { messageId?.let { openUrl(it) } }
            override fun onMessageClick(messageId: String?, authorType: String?, position: Int?) { messageId?.let { openUrl("tel:$it") } }
            override fun onMessageLongClick(messageId: String?, authorType: String?, position: Int?) { messageId?.let { openUrl("mailto:$it") } }
            override fun onFormSubmitted(formId: String?, name: String?, phone: String?, email: String?, surname: String?, authorType: String?, position: Int?) { formId?.let { openUrl(it) } }
            override fun requestFile(fileId: String?, callback: (VideoPreviewModel) -> Unit) = viewModel.loadVideoPreview(fileId, callback)
            // A failed fetch answers an empty Article: the card, given no title, would ask again without end.
            override fun requestArticle(articleId: Int, callback: (ChatMessage.Article) -> Unit) = viewModel.loadArticle(articleId) { if (it.title != null) callback(it) }
            override fun onArticleClick(article: ChatMessage.Article) = SyneVik.KB.openArticle(article.id)
        }
        adapter = MessagesAdapter(binding.recyclerView, false, ChatViewHolderFactory().apply { setThemeController(ThemeController(requireContext())); setListener(messagesListener) })
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, true)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // reaching the top asks for the page after those shown (pages of 20)
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) viewModel.loadOlderMessages(adapter.getMessages().size / 20)
            }
        })
        binding.fabDown.attachToRecyclerView(binding.recyclerView)
        binding.fabDown.setOnClickListener { binding.recyclerView.scrollToPosition(0) }
        typingIndicator = TypingIndicator(requireContext(), object : TypingIndicator.TypingTextListener {
            override fun onTypingTextChanged(text: SpannableString?) {
                _binding?.toolbar?.setTypingStatus(text)
            }
        })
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
                parameters?.let { viewModel.sendMessageWithParams(it, message = text) } ?: viewModel.sendMessage(text)
                binding.messageInput.setText("")
            }
        }
        // the customer's typing goes to the chat's agents; the typed characters are checked against the debug code
        binding.messageInput.addTextChangedListener(TypingDebouncer(listener = object : TypingDebouncer.TypingListener {
            override fun onTypingState(isTyping: Boolean) {
                if (isTyping) viewModel.sendChatFeedback(_binding?.messageInput?.text?.toString())
            }

            override fun onEmptyState(isEmpty: Boolean) = Unit
        }))
        binding.messageInput.doOnTextChanged { text, start, _, count -> if (count > 0) viewModel.checkDebugCode(text!!.substring(start, start + count)) }
        // a number question's keys and a date question's day fill the input, which the send button answers with
        binding.underKeyboardContainer.setListener(object : UnderKeyboardAdditionalChatContainer.Listener {
            override fun onValueEntered(value: String) {
                binding.messageInput.append(value)
            }

            override fun onDeleteClicked() {
                binding.messageInput.text?.let { if (it.isNotEmpty()) it.delete(it.length - 1, it.length) }
            }

            override fun onDateSelected(year: Int, month: Int, day: Int) =
                binding.messageInput.setText(String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day))
        })
        // the debug panel's choice: the customer's data
        binding.debugView.setListener(object : DebugView.Listener {
            override fun onOptionSelected(bundle: Bundle) {
                val user = viewModel.getCurrentUser() ?: return
                DebugInfoDialog((mapOf("user_id" to user.userId) + user.getAttributesMap()).entries.joinToString("\n") { "${it.key}: ${it.value}" })
                    .show(childFragmentManager, "DebugInfo")
            }
        })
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
        viewModel.loadDraftMessage()
    }

    override fun setupObservers() {
        viewModel.messagesState.observe(viewLifecycleOwner) { state ->
            when (state) {
                // a page loaded again (after the socket dropped) merges with the messages shown
                is LoadingState.Loaded -> {
                    binding.placeholder.hide()
                    adapter.updateMessages(state.data)
                    binding.recyclerView.scrollToPosition(0)
                }
                is LoadingState.Loading -> binding.placeholder.showProgress()
                else -> binding.placeholder.showMessageResource(R.string.hc_error_handler_unknown)
            }
        }
        viewModel.olderMessagesState.observe(viewLifecycleOwner) { state ->
            adapter.setLoading(state is LoadingState.Loading)
            if (state is LoadingState.Loaded) adapter.setMessages(state.data)
        }
        viewModel.readMessageIds.observe(viewLifecycleOwner) { adapter.markMessagesRead(it) }
        viewModel.unreadCountLiveData.observe(viewLifecycleOwner) { binding.toolbar.setNumber(it) }
        viewModel.draftMessageLiveData.observe(viewLifecycleOwner) { binding.messageInput.setText(it) }
        viewModel.codeMatchedEvent.observe(viewLifecycleOwner) { binding.debugView.expand() }
        // the chat's agents, each one's online state and typing
        viewModel.usersLiveData.observe(viewLifecycleOwner) { if (it.isNotEmpty()) binding.toolbar.showAgents(it) }
        viewModel.presenceLiveData.observe(viewLifecycleOwner) { event ->
            when (event.status) {
                PresenceState.ONLINE, PresenceState.OFFLINE -> event.userId?.let { binding.toolbar.setAgentOnline(event.status == PresenceState.ONLINE, it) }
                PresenceState.SOMEONE_TYPING -> typingIndicator?.onUserTyping(event.user)
                else -> Unit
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
                is ChatAction.HideRating -> binding.additionalContainer.collapse()
                is ChatAction.HideParameters -> {
                    binding.additionalContainer.collapse()
                    binding.underKeyboardContainer.hide()
                    parameters = null
                }
                // options show as buttons; a number or a date is asked for under the input
                is ChatAction.ParametersAction -> {
                    binding.additionalContainer.setParameters(action.parameters)
                    val type = action.parameters.inputType
                    if (type == ChatMessage.MessageParameters.InputType.INT || type == ChatMessage.MessageParameters.InputType.FLOAT
                        || type == ChatMessage.MessageParameters.InputType.DATE) {
                        parameters = action.parameters
                        binding.underKeyboardContainer.showInput(type)
                    }
                }
                // the chat deleted or not found: back to the list
                is ChatAction.CloseChat -> activity?.onBackPressed()
                is ChatAction.ChatAvailable -> binding.toolbar.setTeamOnline(true)
                is ChatAction.ChatUnavailable -> binding.toolbar.setTeamOnline(false)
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

    // coming back: the first page again if the socket dropped meanwhile
    override fun onResume() {
        super.onResume()
        visible = true
        viewModel.checkAndLoadMessages()
    }

    // leaving the chat: its messages read, the text not sent kept as its draft
    override fun onPause() {
        super.onPause()
        visible = false
        viewModel.endChat()
        viewModel.saveDraftMessage(binding.messageInput.text?.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        typingIndicator?.reset()
        _binding = null
    }
}
