/*
 * Shows one chat to the agent and ties its message list, input box and side tools to
 * ChatViewModel. onViewCreated builds the toolbar, the reversed list and the input, and starts
 * observing before it hands the summary to the view model and opens the chat, so the first states
 * emitted already find an adapter. Each observed LiveData feeds the adapter or the toolbar, and
 * taps go back as view-model calls. editedMessageId decides whether send() edits a message or
 * posts a new one. The saved-response and knowledge-base tools share one child-fragment slot,
 * filled by showTool and emptied by hideTool.
 */
package app.chat2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentChatBinding
import app.chat.model.ChatSummary
import app.chat.model.PresenceState
import app.chat.model3.KbArticleSummary
import app.chat.widget.TypingDebouncer
import app.chat.widget.TypingIndicator
import app.chat3.ChatView
import app.chat3.ChatViewHolderFactory
import app.chat3.MessageListAdapter
import app.extensions.openLink
import app.navigation.openCustomerProfile
import app.dialogs2.showMenu
import bottommenu.BottomMenu
import bottommenu.MenuItem2
import com.synevik.agent2.R
import theme.ThemeController
import app.filepicker.FilePicker
import app.video.preview.VideoPreviewModel
import app.state.MessageState
import app.ui.BackAwareFragment
import app.ui.BaseFragment
import attachments.MessageAttachment
import com.synevik.agent.ui.screens.chat_actions.ChatActionsActivity
import com.synevik.library.core.Callback
import com.synevik.library.repository.models.LoadingState
import kb.KbHostFragment
import messages.ChatMessage
import org.koin.androidx.viewmodel.ext.android.viewModel
import peldavel.PeldaVelFragment
import previewer.ImagePreviewParams
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity

/**
 * The agent's chat screen: ChatActivity on phones, the chat_container of ChatsActivity on tablets.
 * The chat comes in the arguments as the ChatSummary the chats list built.
 */
class ChatFragment : BaseFragment(), PeldaVelFragment.Listener, KbHostFragment.Callbacks {

    /**
     * onActivityResult uses REQUEST_ACTIONS to tell the actions screen's result apart from the
     * file picker's.
     */
    companion object {
        private const val KEY_CHAT = "chat_data"
        private const val REQUEST_ACTIONS = 234

        /**
         * The summary is stored under KEY_CHAT and read back with getParcelable in onViewCreated,
         * so ChatSummary has to stay Parcelable.
         */
        fun newInstance(chat: ChatSummary) = ChatFragment().apply {
            arguments = bundleOf(KEY_CHAT to chat)
        }
    }

    /**
     * The host activity implements this. onAttach picks it up with a safe cast, so if the host
     * does not implement it, the home button does nothing.
     */
    interface Listener {
        fun onHomeClick()
    }

    /**
     * This is non-null only between onCreateView and onDestroyView. binding throws outside that
     * window, so callbacks that can arrive late go through _binding?.
     */
    private var _binding: FragmentChatBinding? = null
    private val binding: FragmentChatBinding
        get() = checkNotNull(_binding)

    private val viewModel: ChatViewModel by viewModel()

    /**
     * adapter is dropped in onDestroyView, which is why every use of it goes through adapter?.
     */
    private var listener: Listener? = null
    private var adapter: MessageListAdapter? = null
    private var typingIndicator: TypingIndicator? = null

    /** The id of the own message being edited, or null while writing a new one. */
    private var editedMessageId: Int? = null

    /** True once the chat itself (not only its temporary summary) has been loaded. */
    val isChatReady: Boolean
        get() = viewModel.getChat() != null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the context is not a Listener, this leaves listener null instead of throwing.
        listener = context as? Listener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the root itself.
        _binding = FragmentChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This resets the indicator before the binding is dropped, because its text callback
        // writes to the toolbar.
        typingIndicator?.reset()
        adapter = null
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // the view model outlives a turned screen, and stays subscribed for the new one
        if (activity?.isChangingConfigurations != true) viewModel.unsubscribe()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // chat may be null here, and every call below accepts a null summary.
        val chat = arguments?.getParcelable<ChatSummary>(KEY_CHAT)
        setupToolbar(chat)
        setupMessages()
        setupInput()
        observe()
        viewModel.setTempChat(chat)
        // The chats list passes the chat id in the summary's first field.
        viewModel.openChat(chat?.unreadCount, false)
        // Opening the screen marks the chat as read.
        viewModel.setChatReadState(true)
        // What was shared to the app (ChatsActivity.handleSendData): a text waits in the input, a file is sent.
        if (savedInstanceState == null) {
            // This runs only on first creation, so a recreated screen does not re-send the shared
            // file or overwrite restored input text.
            chat?.previewText?.let { binding.edtMsg.setText(it) }
            chat?.avatarUri?.let { viewModel.sendMessage(file = MessageAttachment(requireContext(), it)) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the screen reloads only when the view model finds its socket
        // disconnected.
        viewModel.reloadIfSocketDisconnected()
    }

    private fun setupToolbar(chat: ChatSummary?) {
        binding.toolbar.run {
            // When the summary has no title, the subtitle is shown instead.
            setChatName(chat?.title ?: chat?.subtitle)
            setHomeButtonVisible(true)
            setHomeButtonListener { listener?.onHomeClick() }
            setMoreButtonListener { openChatActions() }
            // A tap on the title opens the customer's profile, but only once currentSource() has
            // something to open.
            setTitleClickListener { viewModel.currentSource()?.let { requireContext().openCustomerProfile(it) } }
            setTypesContainerVisible(true)
            setChatTypesListener { type, _ ->
                // The e-mail tab shows the subject field; the other tabs hide it.
                if (type == 1) binding.subjectContainerHolder.expand() else binding.subjectContainerHolder.collapse()
            }
            // The e-mail tab shows only when the organization can send e-mails.
            setEmailEnabled(viewModel.isEmailsAvailable())
            // The screen starts on tab 0 without notifying the listener, so the subject holder is
            // not expanded or collapsed during setup.
            selectType(0, notifyListener = false)
        }
        // The callback goes through _binding?, so typing text that arrives after the view is gone
        // is dropped.
        typingIndicator = TypingIndicator(requireContext(), object : TypingIndicator.TypingTextListener {
            override fun onTypingTextChanged(text: SpannableString?) {
                _binding?.toolbar?.setTypingStatus(text)
            }
        })
    }

    /** The chat's actions screen, for the changes it hands back. */
    private fun openChatActions() {
        // The actions screen needs the full chat, so this does nothing until it has loaded.
        val chat = viewModel.getChat() ?: return
        // An unassigned chat is passed with assignee 0.
        startActivityForResult(ChatActionsActivity.createIntent(requireContext(), chat.chatId, chat.status,
            chat.customer.id, chat.assigneeId ?: 0, chat.priority, chat.customer.unsubscribed), REQUEST_ACTIONS)
    }

    private fun setupMessages() {
        val list = binding.messagesList
        // The adapter holds the newest message first: it stands at the bottom, older ones above.
        list.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, true)
        val factory = ChatViewHolderFactory()
        factory.setListener(messagesListener)
        // The factory hands the theme to every holder it creates.
        factory.setThemeController(ThemeController(requireContext()))
        adapter = MessageListAdapter(list, factory)
        list.adapter = adapter
        binding.fabDown.attachToRecyclerView(list)
        // Position 0 is the newest message, so this jumps back to the bottom.
        binding.fabDown.setOnClickListener { list.scrollToPosition(0) }
        list.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                // Reaching the top asks for the next older page.
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    // This passes the adapter's current item count to loadMessages, while
                    // onRefresh passes 0 to get the first page.
                    viewModel.loadMessages(adapter?.itemCount ?: 0)
                }
            }
        })
    }

    /** What the message holders ask of the screen: the chat's people, previews, and editing on a long click. */
    private val messagesListener = object : ChatView {
        override fun isConnected() = viewModel.isConnected()
        // The screen ignores these callbacks.
        override fun addLocalMessage(localId: Int, text: String?, timestamp: Long, isSending: Boolean, replyId: Int?, author: String?) = Unit
        override fun onMessageAction(messageId: String?, attachment: MessageAttachment?, action: String?) = Unit
        // The holders report a long press through this call, and the screen answers with the
        // message menu.
        override fun onMessageEdited(messageId: String?, model: ChatMessage) = showMessageMenu(model)
        override fun onMessageClick(messageId: String?, authorType: String?, position: Int?) = Unit
        override fun onMessageLongClick(messageId: String?, authorType: String?, position: Int?) = Unit
        // TextMessageHolder hands an image's click here, with its address as the text (a picture still uploading: its local file).
        override fun onMessageSent(chatId: String?, text: String?, attachment: MessageAttachment?, message: ChatMessage) =
            HCImagePreviewerActivity.open(requireContext(), ImagePreviewParams.Builder().setImageUrl(attachment?.uri?.toString() ?: text).setDate(message.timestamp).build())
        override fun getChat() = viewModel.getChatInfo()
        override fun getChatById(id: Int?) = id?.let { viewModel.findChat(it) }
        override fun requestFile(fileId: String?, callback: (VideoPreviewModel) -> Unit) = viewModel.requestVideo(fileId, callback)
        override fun getChatInfo() = viewModel.getChatInfo()
        override fun requestArticle(articleId: Int, callback: (ChatMessage.Article) -> Unit) =
            viewModel.loadArticle(articleId) { state -> state.article?.let(callback) }
        override fun onFormSubmitted(formId: String?, name: String?, phone: String?, email: String?, surname: String?, authorType: String?, position: Int?) = Unit
        // A tapped article card opens that article in the tool slot.
        override fun onArticleClick(article: ChatMessage.Article) = showTool(KbHostFragment.newInstance(article.id))
        // A link's or a file's address (HcMessageView hands a file's click on as a link).
        override fun onButtonClick(messageId: String?, authorType: String?, index: Int?) { messageId?.let { openLink(requireContext(), it) } }
        // A refresh asks again for the first page.
        override fun onRefresh() = viewModel.loadMessages(0)
    }

    private fun setupInput() {
        binding.edtMsg.addTextChangedListener(TypingDebouncer(listener = object : TypingDebouncer.TypingListener {
            override fun onTypingState(isTyping: Boolean) {
                // The agent's own typing goes to the customer.
                if (isTyping) viewModel.markAsRead()
            }

            override fun onEmptyState(isEmpty: Boolean) {
                // TypingDebouncer reports true when the text turns non-empty.
                _binding?.buttonSend?.isEnabled = isEmpty
            }
        }))
        binding.buttonSend.setOnClickListener { send() }
        // Closing the edit bar drops the edit and clears the input.
        binding.iconCloseEdit.setOnClickListener { stopEditing() }
        binding.buttonAttachments.setOnClickListener {
            // The picked file comes back through onActivityResult with PICK_ENTITY_REQUEST_CODE,
            // and a picker error is shown as a toast.
            FilePicker.create().open(this, object : Callback<Boolean>() {
                override fun onError(message: String) {
                    showError(message)
                }
            })
        }
        // Both tools go through showTool into the same slot, so opening one replaces the other.
        binding.actionKnowledgeBase.setOnClickListener { showTool(KbHostFragment.create()) }
        binding.actionPeldaVel.setOnClickListener { showTool(PeldaVelFragment.newInstance()) }
        binding.actionTools.setOnClickListener { binding.toolboxContainer.toggle() }
    }

    private fun observe() {
        // Observers are bound to the view's lifecycle, so they stop when the view is destroyed and
        // never touch a dropped binding.
        val owner = viewLifecycleOwner
        // A full load clears the list and then refills it, while a loading state shows the
        // adapter's loading row.
        viewModel.getMessagesStateLive().observe(owner) { state ->
            adapter?.setLoadingVisible(state is LoadingState.Loading)
            if (state is LoadingState.Loaded) {
                adapter?.clearMessages()
                adapter?.submitMessages(state.data)
                binding.messagesList.scrollToPosition(0)
            }
        }
        // Older pages are merged with updateMessages and do not clear the list.
        viewModel.getOlderMessagesLive().observe(owner) { state ->
            if (state is LoadingState.Loaded) adapter?.updateMessages(state.data)
        }
        // A deletion removes only the update's firstMessage; every other update is merged into the
        // list.
        viewModel.getMessageUpdatesLive().observe(owner) { update ->
            when (update) {
                is MessageState.Deleted -> adapter?.deleteMessage(update.firstMessage)
                else -> adapter?.updateMessages(update.messages)
            }
        }
        viewModel.getMessageErrorsLive().observe(owner) { code ->
            showError(if (code == "error_file_size") getString(R.string.error_file_size) else code)
        }
        viewModel.getReadMessageIdsLive().observe(owner) { ids -> adapter?.markMessagesAsRead(ids) }
        viewModel.getUnreadCountLive().observe(owner) { count -> binding.fabDown.setNumber(count) }
        // A saved response replaces the input text and puts the cursor at its end.
        viewModel.getSavedResponseTextLive().observe(owner) { text ->
            binding.edtMsg.setText(text)
            binding.edtMsg.setSelection(binding.edtMsg.length())
        }
        viewModel.getChatLiveData().observe(owner) { chat ->
            binding.toolbar.setChatName(chat.customer.name)
            // A closed chat hides the input box and shows the closed-chat layout in its place.
            binding.layoutClosedChat.root.visibility = if (chat.isClosed) View.VISIBLE else View.GONE
            binding.layoutOpenChatChatbox.visibility = if (chat.isClosed) View.GONE else View.VISIBLE
        }
        viewModel.getUserStatusLive().observe(owner) { status ->
            when (status.state) {
                PresenceState.ONLINE -> binding.toolbar.setOnlineStatus(true)
                PresenceState.OFFLINE -> binding.toolbar.setOnlineStatus(false)
                PresenceState.SOMEONE_TYPING -> typingIndicator?.onUserTyping(status.typingData)
                else -> Unit
            }
        }
    }

    private fun send() {
        // Text that is empty after trimming sends nothing, so "   " is ignored.
        val text = binding.edtMsg.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return
        val editedId = editedMessageId
        // While an edit is open, the text replaces that message instead of being posted as a new
        // one.
        if (editedId != null) {
            viewModel.sendTextMessage(editedId, text)
            stopEditing()
        } else {
            // Tab 1 sends the subject as the title and tab 2 sends a note; for example, tab 2
            // gives isNote true and a null title.
            val type = binding.toolbar.type
            val subject = if (type == 1) binding.subjectText.text?.toString() else null
            viewModel.sendMessage(message = text, title = subject, isNote = type == 2)
        }
        // The input is cleared on both paths, even though stopEditing has already cleared it after
        // an edit.
        binding.edtMsg.setText("")
    }

    /** The long-press menu of a message: edit (when ChatViewModel allows it) and delete an agent's message. */
    private fun showMessageMenu(message: ChatMessage) {
        // Item id 0 means edit and 1 means delete. onAction only checks for 0, so any other id
        // deletes.
        val items = ArrayList<MenuItem2>()
        if (viewModel.isMessageEditable(message)) items.add(MenuItem2.createItem(0, R.drawable.ic_edit, titleRes = R.string.menu_edit))
        if (message.isAgent) items.add(MenuItem2.createItem(1, R.drawable.ic_delete, titleRes = R.string.menu_delete))
        // If the message allows neither action, no menu opens.
        if (items.isEmpty()) return
        showMenu(context, BottomMenu.MenuData.MenuDataBuilder().setItems(items).build(), object : BottomMenu.BottomMenuListener() {
            override fun onAction(itemId: Int, item: MenuItem2.ItemAction) {
                if (itemId == 0) editMessage(message) else viewModel.deleteMessage(message)
            }
        })
    }

    /** Puts an own message into the input for editing, when ChatViewModel allows it. */
    fun editMessage(message: ChatMessage) {
        // This is public, so it checks again whether the message may be edited, even when called
        // from outside the menu.
        if (!viewModel.isMessageEditable(message)) return
        editedMessageId = message.id
        binding.originalMessageText.text = message.text
        binding.editContainerHolder.expand()
        // The input starts with the message's current text, and send() then edits that message.
        binding.edtMsg.setText(message.text)
    }

    private fun stopEditing() {
        editedMessageId = null
        binding.editContainerHolder.collapse()
        binding.edtMsg.setText("")
    }

    private fun showTool(fragment: Fragment) {
        // The panel is expanded first, and replace keeps at most one tool in the slot.
        binding.toolboxContainer.expand()
        childFragmentManager.beginTransaction()
            .replace(binding.chatTools.bottomContent.id, fragment)
            .commit()
    }

    private fun hideTool() {
        // If the slot is empty, only the panel collapses.
        childFragmentManager.findFragmentById(binding.chatTools.bottomContent.id)?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
        binding.toolboxContainer.collapse()
    }

    private fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Only a file picked with RESULT_OK and a non-null uri is sent.
        if (requestCode == FilePicker.PICK_ENTITY_REQUEST_CODE && resultCode == Activity.RESULT_OK && uri != null) {
            viewModel.sendMessage(file = MessageAttachment(requireContext(), uri))
        }
        if (requestCode == REQUEST_ACTIONS && resultCode == Activity.RESULT_OK && data != null) {
            // The flags are read as nullable casts, so an extra that is missing gives null instead
            // of throwing.
            viewModel.updateChatFlags(data.getSerializableExtra("blocked_status") as Boolean?,
                data.getSerializableExtra("unsubscribed_status") as Boolean?)
            // Both assignments skip silently while the chat has not loaded, and a missing second
            // extra sets priority to 0.
            viewModel.getChat()?.assigneeId = data.getSerializableExtra("assignee_agent_id") as Int?
            viewModel.getChat()?.priority = data.getSerializableExtra("assignee_department_id") as Int? ?: 0
        }
    }

    // Saved responses (PeldaVelFragment.Listener)
    override fun selectResponse(data: String) {
        // The tool is closed first, and then the chosen response is prepared for the input.
        hideTool()
        viewModel.prepareSavedResponse(data)
    }

    /**
     * Back presses from the tool close the tool slot.
     */
    override fun onBack() = hideTool()

    override fun onBackPressed() = hideTool()

    // Knowledge base (KbHostFragment.Callbacks)
    override fun openSearch() {
        // Search opens the knowledge-base host again in the same slot.
        showTool(KbHostFragment.create())
    }

    override fun onArticleClick(article: KbArticleSummary) {
        hideTool()
        // A picked article is sent into the chat as an attachment after the tool closes.
        viewModel.sendMessage(attachment = article)
    }

    override fun onBackRequested() = hideTool()
}
