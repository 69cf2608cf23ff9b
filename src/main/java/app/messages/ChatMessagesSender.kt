/*
 * Queues outgoing chat messages, uploads their files and sends them to the chat API one at a time.
 * Each send method builds a Message, shows it to Listeners at once through onMessagesUpdated, and
 * puts it in senderCache. trySend then takes one message, preferring the open chat, and sendData
 * picks the API call from the message's flags. Each finished attempt pulls the next message for
 * the open chat, so sending runs as a chain, and when there is no network a polling job waits and
 * restarts it. File messages wait for a WorkManager upload, observed through LiveData on this
 * object's own lifecycle, and FileListeners get progress and completion for each file name.
 */
package app.messages

import android.content.Context
import android.util.Log
import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import api.ChatApi
import api.ReportApi
import attachments.MessageAttachment
import app.chat.model3.ConversationSummary
import app.chat.model3.KbArticleSummary
import app.chat.model3.Message
import app.chat.model3.MessageContent
import app.chat.model3.MessageDto
import app.ui.extensions.WeakRefUtils
import app.ui.extensions.isBadRequestOrNotFound
import app.ui.extensions.ContextUtils.isNetworkConnected
import app.ui.extensions.isUnauthorizedOrForbidden
import logging.Logger
import messages.ChatMessage.AnswerOption
import messages.ChatMessage.MessageParameters
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.utils.upload_download.UploadWorker
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as its own CoroutineScope and as its own LifecycleOwner, so WorkManager's LiveData can be
 * observed without a screen. maxFileSize is compared with the attachment's size in sendFile.
 * sender becomes each message's from value, and it turns on priority when it equals "agent".
 */
class ChatMessagesSender(
    private val context: Context,
    private val api: ChatApi,
    private val botApi: ReportApi,
    private val senderCache: MessageStore = MessageList(),
    private val maxFileSize: Int = 16194304,
    private val sender: String = "client"
) : CoroutineScope, LifecycleOwner {

    /**
     * Moved to STARTED in init and never lowered in this class, so LiveData observers registered
     * with this owner stay active and receive every WorkInfo update.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Every launch in this class passes Dispatchers.Main, which overrides the IO dispatcher given
     * here.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO

    /**
     * Weak references let a registered screen be collected without calling removeListener; cleared
     * entries are skipped when listeners are notified.
     */
    private val listeners = LinkedHashSet<WeakReference<Listener>>()
    /**
     * Maps a file name to the listeners that are told about that file's upload progress and its
     * end.
     */
    private val fileListeners = LinkedHashMap<String, MutableList<WeakReference<FileListener>>>()
    /**
     * Maps a listenerId to the file name the listener was last added for; removeFileListener uses
     * it to find the right list.
     */
    private val listenerFileNames = SparseArray<String>()
    /**
     * Maps a client id to a file message that still waits for its upload or its send;
     * removeMessage drops the entry after a successful send.
     */
    private val messagesById = LinkedHashMap<String, Message>()
    private val pendingMessageIds = LinkedHashMap<String, MutableList<String>>() // fileName -> [clientIds]
    /**
     * Maps a file name to its WorkManager upload. An entry blocks a second upload of that name in
     * sendFile and makes isUploading true. After a successful upload it stays until removeMessage
     * clears it.
     */
    private val uploadWorkIds = LinkedHashMap<String, UUID>()
    private var idCounter = 0
    /**
     * The single polling job started by waitForNetwork; it is null when no wait is running.
     */
    private var networkJob: Job? = null
    /**
     * Id of the chat set by onChatOpened; cached messages for it are sent before any others.
     */
    private var chatId: Int? = null
    /**
     * Priority applied to messages when sender is "agent"; it stays -1 until setAgentPriority is
     * called.
     */
    private var agentId = -1
    private var isWaitingNetwork = false
    /**
     * True while file listeners are being notified. addFileListener and removeFileListener then
     * only record the change, so the lists being iterated are not modified inside the loop.
     */
    private var isNotifying = false
    /**
     * Additions requested during a notification, keyed by file name.
     */
    private val pendingListeners = LinkedHashMap<String, WeakReference<FileListener>>()
    private val deferredListeners = ArrayList<WeakReference<FileListener>>()
    /**
     * Maps a file name to the attachment from its finished upload. Later messages with that name
     * reuse it until the last pending message of the name is sent.
     */
    private val uploadedFiles = mutableMapOf<String, Message.FileAttachment>()

    init {
        // Moves the lifecycle through CREATED to STARTED at construction, before sendFile can
        // register any observer.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    /**
     * Sends the article with its title as the message text; listeners see the message before it is
     * queued.
     */
    fun sendArticle(
        chatId: Int?,
        article: KbArticleSummary,
        assignee: Int?,
    ) {
        buildMessage(
            chatId,
            assigneeId = assignee,
            text = article.title,
            article = article,
        ).apply {
            eachListenerNotify { onMessagesUpdated(listOf(this@apply)) }
            sendToNetwork(this)
        }
    }

    /**
     * An oversized file is refused with the code "error_file_size" and nothing is queued.
     * Otherwise the message is shown, kept by client id and listed under its file name. It reaches
     * senderCache only once an attachment exists for that name, either cached or taken from the
     * upload's success output.
     */
    fun sendFile(
        chatId: Int?,
        file: MessageAttachment?,
        internal: Boolean = false,
        assignee: Int? = null,
    ) {
        file ?: return
        file.run {
            if (size > maxFileSize) {
                eachListenerNotify { onMessageError("error_file_size") }
                return
            }
            val message = buildMessage(
                chatId,
                assigneeId = assignee,
                text = null,
                timestamp = System.currentTimeMillis(),
                email = null,
                attachment = file,
                internal = internal,
            ).apply {
                eachListenerNotify { onMessagesUpdated(listOf(this@apply)) }
            }
            messagesById[message.clientId] = message
            // A missing original name becomes the empty string, so all unnamed files share one
            // key.
            val fileName = file.originalFilename.orEmpty()
            pendingMessageIds.getOrPut(fileName) { mutableListOf() }.add(message.clientId)

            // A file name uploaded for messages still being sent reuses its attachment without
            // uploading again. If an upload for the name is still running, the message only waits
            // in pendingMessageIds.
            val cachedFile = uploadedFiles[fileName]
            if (cachedFile != null) {
                message.file = cachedFile
                sendToNetwork(message)
            } else if (uploadWorkIds[fileName] == null) {
                // The upload is tagged with this message's client id and chat id; later messages
                // with the same name get its result through pendingMessageIds.
                val workId = UploadWorker.enqueue(context, file, message.clientId, chatId)
                uploadWorkIds[fileName] = workId
                val workInfoLiveData = WorkManager.getInstance(context)
                    .getWorkInfoByIdLiveData(workId)
                // Observes on this sender's lifecycle and detaches once the work reaches a
                // finished state, so each upload has one observer for its whole life.
                workInfoLiveData.observe(this@ChatMessagesSender, object : Observer<WorkInfo> {
                    override fun onChanged(value: WorkInfo) {
                        onUploadWorkUpdate(value)
                        if (value.state.isFinished) workInfoLiveData.removeObserver(this)
                    }
                })
            }
        }
    }

    /**
     * Applies only to messages built later; messages already built keep the priority they had.
     */
    fun setAgentPriority(priority: Int) {
        agentId = priority
    }

    /**
     * Sets the open chat first so trySend prefers its queued messages, then shows listeners what
     * is still queued for that chat; an empty list sends no update.
     */
    fun onChatOpened(chatId: Int) {
        this.chatId = chatId
        trySend()
        val messages = senderCache.listById(chatId)
        if (messages.isNotEmpty())
            eachListenerNotify { onMessagesUpdated(messages) }
    }

    /**
     * Maps a uuid string to either a Pair of text and email or a MessageAttachment;
     * storeAttachment fills it and sendStoredAttachment reads it.
     */
    private var pendingAttachments = mutableMapOf<String, Any>()

    /**
     * When both text and attachment are given, the attachment is stored last and replaces the text
     * for that uuid; when neither is given, nothing is stored.
     */
    fun storeAttachment(uuid: String, text: String?, email: String?, attachment: MessageAttachment?) {
        text?.let {
            pendingAttachments[uuid] = Pair(it, email)
        }
        attachment?.let {
            pendingAttachments[uuid] = it
        }
    }

    /**
     * Each call wraps the listener in a new reference, so a listener added twice is held, and
     * notified, twice.
     */
    fun addListener(listener: Listener) {
        listeners += WeakReference(listener)
    }

    fun removeListener(listener: Listener) {
        WeakRefUtils.removeReference(listeners, listener)
    }

    /**
     * messageId is passed on as the message's ticket id, and the chat id becomes its sort index.
     */
    fun sendText(messageId: Int, chatId: Int, text: String) {
        val message = buildMessage(
            chatId,
            ticketId = messageId,
            text = text,
        ).apply { eachListenerNotify { onMessagesUpdated(listOf(this@apply)) } }
        sendToNetwork(message)
    }

    fun sendReply(
        chatId: Int?,
        parameters: MessageParameters? = null,
        reply: AnswerOption? = null,
        optionText: String? = null,
        assignee: Int? = null,
    ) {
        buildMessage(
            chatId,
            assigneeId = assignee,
            parameters = parameters,
            answer = reply,
            optionText = optionText,
        ).apply {
            // The shown text is the chosen option's value, or the option text when no option is
            // given.
            text = reply?.value ?: optionText
            eachListenerNotify { onMessagesUpdated(listOf(this@apply)) }
        }.also { sendToNetwork(it) }
    }

    /**
     * Cancels the work and at once reports the file to its listeners as finished with errors,
     * without waiting for WorkManager. An unknown name is only logged.
     */
    fun cancelUpload(fileName: String?) {
        uploadWorkIds[fileName]?.let { workId ->
            WorkManager.getInstance(context).cancelWorkById(workId)
            isNotifying = true
            fileListeners[fileName]?.forEach { it.get()?.onFileFinished(fileName, true) }
            uploadWorkIds.remove(fileName)
            isNotifying = false
            runDeferredListenerChanges()
        } ?: Logger.log("HCMessagesSender", "Upload worker not found")
    }

    /**
     * True from the time the upload is enqueued until it fails, is cancelled, or a message
     * carrying the file is sent.
     */
    fun isUploading(fileName: String?) = uploadWorkIds[fileName] != null

    fun addFileListener(fileName: String, listener: FileListener) {
        if (isNotifying) {
            pendingListeners[fileName] = WeakReference(listener)
            return
        }
        // A listener id maps to one file name; adding the same id for another name replaces that
        // mapping.
        listenerFileNames.put(listener.listenerId, fileName)
        fileListeners.getOrPut(fileName) { mutableListOf() }.add(WeakReference(listener))
    }

    fun removeFileListener(listener: FileListener) {
        if (isNotifying) {
            deferredListeners.add(WeakReference(listener))
            return
        }
        val lid = listener.listenerId
        // cid is null if the listener was never added; in that case fileListeners has no entry and
        // only the id mapping is removed.
        val cid = listenerFileNames[lid]
        fileListeners[cid]?.apply {
            // Collected references are pruned in the same pass, and a list that becomes empty
            // drops its file name.
            removeAll { it.get() == null || it.get() == listener }
            if (isEmpty()) fileListeners.remove(cid)
        }
        listenerFileNames.remove(lid)
    }

    // Applies listener changes that were requested while file listeners were being notified.
    private fun runDeferredListenerChanges() {
        // Additions run before removals, so a listener that is added and then removed during the
        // same notification ends up removed; references collected in the meantime are skipped.
        pendingListeners.forEach { (cid, ref) -> addFileListener(cid, ref.get() ?: return@forEach) }
        pendingListeners.clear()
        deferredListeners.forEach { removeFileListener(it.get() ?: return@forEach) }
        deferredListeners.clear()
    }

    /**
     * Handles each WorkInfo change. A FAILED state is reported as an error. Any other state with
     * empty output data is read as progress, and non-empty output is read as the finished upload.
     */
    private fun onUploadWorkUpdate(workInfo: WorkInfo) {
        val data = workInfo.outputData
        val map = data.keyValueMap
        when (workInfo.state) {
            WorkInfo.State.FAILED -> {
                // The failure output is read for fileName; if it is absent, no listener matches.
                val fileName = data.getString("fileName")
                isNotifying = true
                fileListeners[fileName]?.forEach { it.get()?.onFileFinished(fileName, true) }
                uploadWorkIds.remove(fileName)
                isNotifying = false
                runDeferredListenerChanges()
            }
            else -> {
                if (map.isEmpty()) {
                    onUploadProgress(workInfo.progress)
                } else {
                    val originalFilename = data.getString("originalFilename")
                    val fileAttachment = Message.FileAttachment.FileAttachmentBuilder().run {
                        setCdnName(data.getString("cdnName"))
                        setExtension(data.getString("format"))
                        setOriginalFilename(originalFilename)
                        setSize(data.getLong("bytes", 0))
                        setResourceType(data.getString("mimeType"))
                        build()
                    }
                    // The attachment is cached and sent only when the output names the original
                    // file and the builder returned a result; otherwise the update is ignored.
                    if (originalFilename == null || fileAttachment == null) return
                    uploadedFiles[originalFilename] = fileAttachment
                    isNotifying = true
                    fileListeners[originalFilename]?.forEach { it.get()?.onFileFinished(originalFilename, false) }
                    isNotifying = false
                    runDeferredListenerChanges()
                    // Every message waiting on this name gets the same attachment and is queued,
                    // so one upload serves all of them.
                    pendingMessageIds[originalFilename]?.mapNotNull { messagesById[it] }?.apply {
                        forEach { it.file = fileAttachment }
                        forEach(::sendToNetwork)
                    }
                }
            }
        }
    }

    /**
     * Progress data carries fileName and a float progress, which defaults to 0 when absent.
     */
    private fun onUploadProgress(progress: Data) {
        val fileName = progress.getString("fileName")
        val fileProgress = progress.getFloat("progress", 0F)
        isNotifying = true
        fileListeners[fileName]?.forEach { it.get()?.onProgress(fileName, fileProgress) }
        isNotifying = false
        runDeferredListenerChanges()
    }

    /**
     * Every send goes through the cache first, so a message is kept while there is no network
     * until trySend takes it.
     */
    private fun sendToNetwork(file: Message) {
        senderCache.add(file)
        trySend()
    }

    private fun resendChatMessages() {
        // Asks senderCache only by the open chat's id and runs the result back through
        // sendToNetwork and trySend.
        val message = senderCache.takeById(chatId)
        if (message != null) sendToNetwork(message)
    }

    private fun trySend() {
        // A message for the open chat comes first, otherwise whatever the cache returns first; an
        // empty cache ends the call here.
        val cachedFile = senderCache.takeById(chatId) ?: senderCache.takeFirst() ?: return
        // Without network, the message goes back to the cache and a single polling job waits.
        if (!checkNetworkConnection() || isWaitingNetwork) {
            senderCache.add(cachedFile)
            waitForNetwork()
            return
        }
        // sendData queues the next message itself when it finishes.
        launch(Dispatchers.Main) { sendData(cachedFile) }
    }

    /**
     * Splits text into pieces of 5000 characters, each its own message. A 12,000-character text
     * gives three messages of 5000, 5000 and 2000 characters, stamped time, time+10 and time+20
     * ms, which keeps their order. Empty text gives no messages, but listeners still get an empty
     * update. Null text returns at once.
     */
    fun sendChunkedText(
        chatId: Int?,
        text: String?,
        email: String? = null,
        department: String? = null,
        requestNewTicket: Boolean = false,
        internal: Boolean = false,
        assignee: Int? = null,
        isPrivate: Boolean = false,
    ) {
        text ?: return
        val time = System.currentTimeMillis()
        val messages = text.chunked(5000).mapIndexed { i, str ->
            buildMessage(
                chatId,
                department = department,
                requestNewTicket = requestNewTicket,
                assigneeId = assignee,
                text = str,
                timestamp = time + i * 10L,
                email = email,
                internal = internal,
                isPrivate = isPrivate,
            )
        }
        eachListenerNotify { onMessagesUpdated(messages) }
        messages.forEach(::sendToNetwork)
    }

    /**
     * Sends what storeAttachment kept under uuid. Text goes through sendChunkedText with its
     * stored email, and a file goes through sendFile with only the chat id, so department,
     * requestNewTicket and assignee apply only to text.
     */
    fun sendStoredAttachment(
        chatId: Int?,
        uuid: UUID,
        department: String? = null,
        requestNewTicket: Boolean = false,
        assignee: Int? = null,
    ) {
        val any = pendingAttachments[uuid.toString()] ?: return
        if (any is Pair<*, *>) {
            sendChunkedText(
                chatId,
                text = any.first as String,
                email = any.second as String?,
                department = department,
                requestNewTicket = requestNewTicket,
                assignee = assignee,
            )
        }
        if (any is MessageAttachment) {
            sendFile(
                chatId,
                any
            )
        }
    }

    /**
     * Picks one API call by checking flags in a fixed order: isInternal, isRead,
     * isArticleAttached, hasTicketId, then a plain send. A message that matches several flags
     * takes the first. On success, listeners get the server's result and removeMessage clears the
     * file bookkeeping.
     */
    private suspend fun sendData(file: Message) {
        try {
            val message = MessageDto(file)
            val ticketId = file.department

            if (file.isInternal) {
                val content = hashMapOf<String, Any>("message" to message)
                // The department number is added only when the message has one.
                if (ticketId != null) content["department"] = ticketId
                api.replyBroadcastChatAsync(file.sortIndex, content).also { response ->
                    eachListenerNotify { onChatCreated(response.data) }
                }

            } else if (file.isRead) {
                val createChat = ConversationSummary(message, ticketId, file.assigneeId)
                api.createChatAsync(createChat).also { response ->
                    eachListenerNotify { onChatCreated(response.data) }
                }

            } else if (file.isArticleAttached) {
                val botReport = file.conversation ?: throw IllegalArgumentException("Bot answer is null")
                botApi.sendReport(botReport)
                    .also { response ->
                        val sentMessage = response.data
                        // The server's reply is given the local client id, so listeners can match
                        // it to the message already shown.
                        sentMessage?.cid = file.clientId
                        eachListenerNotify { onMessageSent(sentMessage) }
                    }

            } else if (file.hasTicketId) {
                val newFile = MessageContent(file)
                val ticketId = file.ticketId ?: -1
                api.updateMessageAsync(file.sortIndex, ticketId, newFile).also { response ->
                    eachListenerNotify { onMessageSent(response.data) }
                }

            } else {
                api.sendMessageAsync(file.sortIndex, message).also { response ->
                    eachListenerNotify { onMessageSent(response.data) }
                }
            }

            // Reached only when the call returned without throwing.
            removeMessage(file)

        } catch (e: Exception) {
            Logger.logException("HCMessagesSender", e)
            when {
                // Not for a new chat or a broadcast reply, whose retry would take the same request.
                e.isBadRequestOrNotFound() && !file.isRead && !file.isInternal -> {
                    // A bad-request or not-found reply marks the message isRead, so its retry goes
                    // through createChatAsync. It is requeued without an error notice, and the
                    // finally block still runs and resends.
                    file.isRead = true
                    senderCache.add(file)
                    return
                }
                // An unauthorized or forbidden reply is not requeued: the message is dropped and
                // only the error is reported.
                e.isUnauthorizedOrForbidden() -> { }
                else -> {
                    // Other failures requeue the message after a pause and retry the open chat
                    // then, so a server that keeps failing isn't asked again at once.
                    launch(Dispatchers.Main) {
                        delay(5000)
                        senderCache.add(file)
                        resendChatMessages()
                    }
                }
            }
            // Reached for every failure except the bad-request case; a missing exception message
            // is reported as "unknown error".
            eachListenerNotify {
                onMessageError(e.localizedMessage ?: "unknown error")
            }
        } finally {
            // Runs after both success and failure, so each attempt pulls the next message for the
            // open chat.
            resendChatMessages()
        }
    }

    private fun waitForNetwork() {
        // Only one wait runs at a time; calls made while it runs return at once.
        if (networkJob != null) return
        networkJob = launch(Dispatchers.Main) {
            // Checks right away, then every 200 ms, until the network is back.
            awaitNetwork(0, 200) {
                resendChatMessages()
                // Clearing networkJob lets a later loss of network start a new wait.
                networkJob?.cancel()
                networkJob = null
            }
        }
    }

    /**
     * Waits delay ms. If checkPeriod is 0 or less, it then calls onReceiveSuccess once without
     * checking; otherwise it polls the connection every checkPeriod ms and calls onReceiveSuccess
     * on the first success. It returns only after that call or when its coroutine is cancelled.
     */
    private suspend fun awaitNetwork(
        delay: Long = 0,
        checkPeriod: Long = 0,
        onReceiveSuccess: () -> Unit
    ) {
        coroutineScope {
            delay(delay)
            if (checkPeriod <= 0) {
                onReceiveSuccess()
                return@coroutineScope
            }
            while (true) {
                if (checkNetworkConnection()) {
                    Log.d("HCMessagesSender", "has network")
                    onReceiveSuccess()
                    return@coroutineScope
                } else {
                    delay(checkPeriod)
                }
            }
        }
    }

    private fun checkNetworkConnection() = context.isNetworkConnected()

    /**
     * Returns the current counter and then increments it: 0 on the first call, 1 on the next.
     */
    fun nextId() = idCounter++

    private fun buildMessage(
        chatId: Int?,
        ticketId: Int? = null,
        department: String? = null,
        requestNewTicket: Boolean = false,
        assigneeId: Int? = null,
        text: String? = null,
        timestamp: Long = System.currentTimeMillis(),
        email: String? = null,
        attachment: MessageAttachment? = null,
        internal: Boolean = false,
        isPrivate: Boolean = false,
        article: KbArticleSummary? = null,
        parameters: MessageParameters? = null,
        answer: AnswerOption? = null,
        optionText: String? = null,
    ): Message {
        // Wraps the upload object itself into the attachment. cdnName is not set here;
        // onUploadWorkUpdate builds the attachment that carries it.
        val fileAttachment = attachment?.run {
            Message.FileAttachment.FileAttachmentBuilder().run {
                setExtension(extension)
                setOriginalFilename(originalFilename)
                setSize(size)
                setUpload(attachment)
                setResourceType(resourceType)
                build()
            }
        }

        // A workflow reply payload is built only when parameters are given together with a chosen
        // option or option text; its option is the answer's id as a string, or null.
        val conversation = parameters?.takeIf { answer != null || optionText != null }?.run {
            Message.QueryPayload.QueryPayloadBuilder().run {
                setQuery(
                    "\n      \n      mutation(\$reply: WorkflowOptionSelectionReply!) {\n        optionSelectionReply(reply: \$reply){\n          state\n        }\n      }\n    "
                )
                setWorkflowId(workflow)
                setValue(optionText)
                setOption(answer?.id?.toString())
                build()
            }
        }

        return Message.MessageBuilder().run {
            setTicketId(ticketId)
            // The chat id is stored as the sort index, and sendData passes it back to the API as
            // the chat.
            setSortIndex(chatId)
            // A department that is not a number becomes null.
            setDepartment(department?.toIntOrNull(), requestNewTicket)
            setText(text)
            setTimestamp(timestamp)
            setFrom(sender)
            setInternal(internal)
            setFile(fileAttachment)
            setConversation(conversation)
            setPrivate(isPrivate)
            setAssigneeId(assigneeId)
            setArticle(article)
            setEmail(email)
            // Priority is set only for agent senders; with the default "client" sender it is never
            // set.
            if (sender == "agent") setPriority(agentId)
            build()
        }
    }

    /**
     * Cleared references are skipped.
     */
    private inline fun eachListenerNotify(block: Listener.() -> Unit) {
        // A copy, so a listener may remove itself while being notified.
        for (reference in listeners.toList()) {
            reference.get()?.block()
        }
    }

    /**
     * Called after a successful send. For text messages the name lookups find nothing, and only
     * the client id is removed.
     */
    private fun removeMessage(file: Message) {
        val fileName = file.file?.originalFilename
        messagesById.remove(file.clientId)
        uploadWorkIds.remove(fileName)
        pendingMessageIds[fileName]?.apply {
            removeAll { it == file.clientId }
            if (isEmpty()) {
                pendingMessageIds.remove(fileName)
                // A later file of the same name is another file: it is uploaded anew.
                uploadedFiles.remove(fileName)
            }
        }
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * Every callback has an empty default, so a listener overrides only the ones it needs.
     */
    interface Listener {
        fun onChatCreated(chatData: NChatData) {}
        fun onMessageError(messageCode: String) {}
        fun onMessageSent(message: NMessage?) {}
        fun onMessagesUpdated(data: List<Message>) {}
    }

    /**
     * listenerId should differ between listeners, since listenerFileNames is keyed on it and a
     * shared id would overwrite another listener's file name.
     */
    interface FileListener {
        val listenerId: Int
        fun onProgress(fileName: String?, progress: Float)
        fun onFileFinished(fileName: String?, withErrors: Boolean)
    }
}
