/*
 * Builds RecyclerView view holders for chat items and relays every ChatListener call to a
 * replaceable listener, doing nothing or returning null when none is set. A view type code is
 * decoded to an ArticleType. An outer bubble or status layout is inflated, a type-specific content
 * layout is placed into its content container, and the result is wrapped in a message, date or
 * loading holder. setThemeController must be called before any holder is created. setUpViewPool
 * fills a pool by prefetching holders through the same creation path.
 */
package chat.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat.Agent
import app.chat.holder.DateViewHolder
import app.chat.holder.LoadingViewHolder
import app.chat.holder.MessageViewHolder
import app.chat3.MessageLayoutResolver
import attachments.MessageAttachment
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.video.preview.VideoPreviewModel
import model.ArticleType
import messages.ChatMessage
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import res.IdRes
import res.ResBool
import theme.ThemeController
import viewpool.ChatViewPool
import viewpool.PrefetchViewPool

class ChatViewHolderFactory : ChatListener, CoroutineScope {

    /**
     * Created once, so every launched coroutine shares the same parent job.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    /**
     * Readable by callers but assigned only in setUpViewPool; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewPool: ChatViewPool
        private set
    /**
     * Must be set through setThemeController before createViewHolder runs, since every holder
     * receives it.
     */
    private lateinit var themeController: ThemeController

    private lateinit var inflater: LayoutInflater
    private lateinit var layoutsRtlController: MessageLayoutResolver

    /**
     * Target of all forwarded callbacks; it is null before setListener and after clearListener,
     * and callbacks are then dropped.
     */
    private var listener: ChatListener? = null

    /**
     * Both helpers are built once from the first parent's context and reused for every later
     * parent, so the RTL flag is read from the boolean resource only on that first call.
     */
    private fun ensureInitialized(parent: ViewGroup) {
        val context = parent.context

        if (!::layoutsRtlController.isInitialized) {
            layoutsRtlController = MessageLayoutResolver(
                context.resources.getBoolean(ResBool.is_rtl)
            )
        }

        if (!::inflater.isInitialized) {
            inflater = LayoutInflater.from(context)
        }
    }

    /**
     * The value passed to the pool's prefetch for each type: 30 for TEXT_AGENT and TEXT_CUSTOMER,
     * and 2 for every other type.
     */
    private fun computeSpanSize(articleType: ArticleType): Int = when (articleType) {
        ArticleType.TEXT_AGENT, ArticleType.TEXT_CUSTOMER -> 30
        else -> 2
    }

    /**
     * Agent and own items get a bubble layout picked by side, with true meaning agent; every other
     * type gets a layout picked from its status.
     */
    private fun inflateView(parent: ViewGroup, articleType: ArticleType): View {
        return if (articleType.isAgent() || articleType.isOwn()) {
            inflater.inflate(
                layoutsRtlController.layoutForSide(articleType.isAgent()),
                parent,
                false
            )
        } else {
            inflater.inflate(
                layoutsRtlController.layoutForStatus(articleType),
                parent,
                false
            )
        }
    }

    private fun inflateItem(parent: ViewGroup, articleType: ArticleType): View {
        val mainLayout = inflateView(parent, articleType)

        // Content is skipped only for types that both have a header and are dates; an outer layout
        // without content_container gets no content view.
        if (!(articleType.hasHeader() && articleType.isDate())) {
            val contentLayoutId = layoutsRtlController.layoutForType(articleType)
            val container: FrameLayout? = mainLayout.findViewById<FrameLayout>(IdRes.content_container)
            if (container != null) {
                // Inflated with attachToRoot false, so its layout params come from the container,
                // and then added explicitly.
                val contentView = inflater.inflate(contentLayoutId, container, false)
                container.addView(contentView)
            }
        }

        return mainLayout
    }

    override fun onMessageAction(
        messageId: String?,
        attachment: MessageAttachment?,
        action: String?
    ) {
        listener?.onMessageAction(messageId, attachment, action)
    }

    override fun onMessageEdited(messageId: String?, model: ChatMessage) {
        listener?.onMessageEdited(messageId, model)
    }

    override fun onMessageClick(messageId: String?, button: String?, index: Int?) {
        listener?.onMessageClick(messageId, button, index)
    }

    override fun onMessageLongClick(messageId: String?, button: String?, index: Int?) {
        listener?.onMessageLongClick(messageId, button, index)
    }

    override fun onMessageSent(
        chatId: String?,
        text: String?,
        attachment: MessageAttachment?,
        message: ChatMessage
    ) {
        listener?.onMessageSent(chatId, text, attachment, message)
    }

    override fun getChat(): Agent? {
        return listener?.getChat()
    }

    override fun getChatById(id: Int?): Agent? {
        return listener?.getChatById(id)
    }

    /**
     * Used both by the adapter's onCreateViewHolder and by prefetching, so pooled holders are
     * built the same way as on-demand ones.
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        ensureInitialized(parent)
        val articleTypes = ArticleType.fromCode(viewType)
        val rootView = inflateItem(parent, articleTypes)

        return when {
            // Checks run in order: any type passing a message-like check gets MessageViewHolder
            // even if it is also a date, and types matching nothing fall back to
            // LoadingViewHolder.
            articleTypes.isMessage() || articleTypes.isTyping() || articleTypes.isSystemNote() || articleTypes.isAttachment()
                    || articleTypes.isForm() || articleTypes.isArticle()
                -> MessageViewHolder(rootView, themeController, articleTypes.isOwn(), this)

            articleTypes.isDate() -> DateViewHolder(rootView, themeController, this)

            else -> LoadingViewHolder(rootView, themeController)
        }
    }

    override fun requestFile(fileId: String?, callback: (VideoPreviewModel) -> Unit) {
        listener?.requestFile(fileId, callback)
    }

    override fun getChatInfo(): Agent? = listener?.getChatInfo()

    /**
     * The pool is created and prepared only on the first call, but each call starts another
     * prefetch pass into it.
     */
    fun setUpViewPool(context: Context) {
        if (!::viewPool.isInitialized) {
            viewPool = ChatViewPool(context, this).also { pool ->
                pool.prepare()
            }
        }

        launchPrefetch(viewPool)
    }

    // Prefetches view holders for every item type except NONE.
    private fun launchPrefetch(pool: PrefetchViewPool) {
        // All types are prefetched in one coroutine of this scope, and each holder is built by
        // createViewHolder inside withContext.
        launch {
            ArticleType.values().filter { it != ArticleType.NONE }.forEach { type ->
                pool.prefetch(
                    type.toCode(),
                    computeSpanSize(type)
                ) { parent, viewType ->
                    withContext(coroutineContext) {
                        createViewHolder(parent, viewType)
                    }
                }
            }
        }
    }

    fun setListener(listener: ChatListener) {
        this.listener = listener
    }

    override fun requestArticle(articleId: Int, callback: (ChatMessage.Article) -> Unit) {
        listener?.requestArticle(articleId, callback)
    }

    fun clearListener() {
        this.listener = null
    }

    fun setThemeController(themeController: ThemeController) {
        this.themeController = themeController
    }

    override fun onFormSubmitted(
        formId: String?,
        name: String?,
        phone: String?,
        email: String?,
        surname: String?,
        button: String?,
        index: Int?
    ) {
        listener?.onFormSubmitted(formId, name, phone, email, surname, button, index)
    }

    override fun onArticleClick(article: ChatMessage.Article) {
        listener?.onArticleClick(article)
    }

    override fun onButtonClick(messageId: String?, button: String?, index: Int?) {
        listener?.onButtonClick(messageId, button, index)
    }

    override fun onRefresh() {
        listener?.onRefresh()
    }
}
