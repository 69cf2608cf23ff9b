/*
 * Builds RecyclerView view holders for chat rows and passes every ChatView callback on to an
 * optional listener. createViewHolder turns the integer view type into an ArticleType, sets up the
 * layout resolver and inflater from the first parent it sees, inflates an outer row layout plus,
 * for most types, an inner content layout, then picks the holder class. Text and date holders get
 * the factory itself, so their events travel through it to whatever listener is set.
 * setThemeController must run before any text-type holder is built, and setupViewPool creates the
 * pool once and launches prefetching of holders for each type.
 */
package app.chat3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat.Agent
import attachments.MessageAttachment
import app.chat.message.DateHolder
import app.chat.message.PlainMessageHolder
import app.chat.message.TextMessageHolder
import model.ArticleType
import messages.ChatMessage
import viewpool.PrefetchViewPool as Prefetcher
import viewpool.ChatViewPool as ViewPool
import theme.ThemeController
import app.video.preview.VideoPreviewModel
import com.synevik.agent2.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatViewHolderFactory : ChatView, CoroutineScope {

    /**
     * Receives every forwarded call; while null, such as before setListener or after
     * clearListener, events are dropped and queries return null or false.
     */
    private var listener: ChatView? = null

    /**
     * Created lazily by initControllers from the first parent's context and reused for all later
     * parents.
     */
    private lateinit var inflater: LayoutInflater
    /**
     * Assigned only by setupViewPool; reading it earlier through getViewPool throws.
     */
    private lateinit var viewPool: ViewPool
    private lateinit var layoutsRtlController: MessageLayoutResolver
    /**
     * Read when a text-type holder is built, so it must already be set through setThemeController.
     */
    private lateinit var themeController: ThemeController

    // Created once, so every launched coroutine shares the same parent job
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    /**
     * This and each ChatView override below pass their arguments unchanged to the listener, if one
     * is set.
     */
    override fun onFormSubmitted(
        id: String?,
        name: String?,
        url: String?,
        type: String?,
        extra: String?,
        item: String?,
        position: Int?
    ) {
        listener?.onFormSubmitted(id, name, url, type, extra, item, position)
    }

    override fun onArticleClick(article: ChatMessage.Article) {
        listener?.onArticleClick(article)
    }

    override fun onButtonClick(
        id: String?,
        item: String?,
        position: Int?,
    ) {
        listener?.onButtonClick(id, item, position)
    }

    override fun onRefresh() {
        listener?.onRefresh()
    }

    fun setThemeController(themeController: ThemeController) {
        this.themeController = themeController
    }

    fun clearListener() {
        listener = null
    }

    fun setListener(listener: ChatView) {
        this.listener = listener
    }

    override fun requestFile(id: String?, callback: (VideoPreviewModel) -> Unit) {
        listener?.requestFile(id, callback)
    }

    override fun requestArticle(id: Int, callback: (ChatMessage.Article) -> Unit) {
        listener?.requestArticle(id, callback)
    }

    override fun onMessageAction(
        id: String?,
        attachment: MessageAttachment?,
        text: String?
    ) {
        listener?.onMessageAction(id, attachment, text)
    }

    override fun addLocalMessage(
        type: Int,
        text: String?,
        time: Long,
        isFromAgent: Boolean,
        position: Int?,
        id: String?,
    ) {
        listener?.addLocalMessage(type, text, time, isFromAgent, position, id)
    }

    override fun onMessageEdited(id: String?, model: ChatMessage) {
        listener?.onMessageEdited(id, model)
    }

    override fun onMessageClick(id: String?, item: String?, position: Int?) {
        listener?.onMessageClick(id, item, position)
    }

    override fun onMessageLongClick(id: String?, item: String?, position: Int?) {
        listener?.onMessageLongClick(id, item, position)
    }

    override fun onMessageSent(
        id: String?,
        text: String?,
        attachment: MessageAttachment?,
        message: ChatMessage
    ) {
        listener?.onMessageSent(id, text, attachment, message)
    }

    override fun getChat(): Agent? {
        return listener?.getChat()
    }

    override fun getChatInfo(): Agent? {
        return listener?.getChatInfo()
    }

    override fun getChatById(position: Int?): Agent? {
        return listener?.getChatById(position)
    }

    /**
     * With no listener set, the chat is reported as not connected.
     */
    override fun isConnected(): Boolean {
        return listener?.isConnected() ?: false
    }

    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Must run first, because inflateContent and inflateItemView use the inflater and resolver
        // it sets.
        initControllers(parent)

        val type = ArticleType.fromId(viewType)
        val view = inflateContent(parent, type)

        // Branches are checked in order, so a type that counts as both a message kind and a date
        // gets a TextMessageHolder. A type matching neither gets a PlainMessageHolder, which is
        // given no callbacks.
        val holder: RecyclerView.ViewHolder = when {
            // The agent flag tells the holder which side the message belongs to. Highlighted rows
            // are knowledge-base articles sent into the chat.
            type.isMessage() || type.isImage() || type.isFile() || type.isVideo() || type.isAudio() || type.isLink() || type.isArticle() || type.isHighlighted() -> {
                TextMessageHolder(view, themeController, type.isAgent(),this)
            }

            type.isDate() -> {
                DateHolder(view, this)
            }

            else -> {
                PlainMessageHolder(view)
            }
        }

        return holder
    }

    private fun initControllers(parent: ViewGroup) {
        if (!this::layoutsRtlController.isInitialized) {
            // The hc_ltr flag is read from the first parent's resources only, so later parents
            // reuse that layout direction.
            layoutsRtlController = MessageLayoutResolver(parent.context.resources.getBoolean(R.bool.hc_ltr))
        }

        if (!this::inflater.isInitialized) {
            inflater = LayoutInflater.from(parent.context)
        }
    }

    private fun inflateContent(parent: ViewGroup, type: ArticleType): View {
        val view = inflateItemView(parent, type)

        // The content layout is added unless the type is both a system type and a date; a row
        // layout without content_container is skipped by the safe call.
        if (!type.isSystem || !type.isDate()) {
            val layoutRes = layoutsRtlController.layoutForType(type)
            val contentLayout = view.findViewById<FrameLayout>(R.id.content_container)
            // Inflating with the container as parent but not attached gives the child the
            // container's layout params, and addView then attaches it.
            contentLayout?.addView(inflater.inflate(layoutRes,contentLayout,false))
        }

        return view
    }

    private fun inflateItemView(parent: ViewGroup, type: ArticleType): View {
        // Agent and status rows use the side layout chosen by the agent flag, so a non-agent
        // status row passes false; all other rows use the layout picked by status.
        return if (type.isAgent() || type.isStatus()) {
            inflater.inflate(layoutsRtlController.layoutForSide(type.isAgent()), parent, false)
        } else {
            inflater.inflate(layoutsRtlController.layoutForStatus(type), parent, false)
        }
    }

    fun setupViewPool(context: Context) {
        // The pool is created and prepared only on the first call, but every call launches another
        // prefetch pass.
        if (!this::viewPool.isInitialized) {
            val pool = ViewPool(context, this)
            pool.prepare()
            viewPool = pool
        }

        val viewPool = getViewPool()

        prefetchItems(viewPool)
    }

    private fun prefetchItems(viewPool: Prefetcher) {
        // Runs on Main under the factory's one SupervisorJob.
        launch {
            // Every type except NONE is prefetched, in ArticleType declaration order.
            val types = ArticleType.values().filter { it != ArticleType.NONE }
            types.forEach { type ->
                val itemCount = getItemLimit(type)
                viewPool.prefetch(type.id, itemCount) { parent, viewType ->
                    withContext(coroutineContext) {
                        createViewHolder(parent, viewType)
                    }
                }
            }
        }
    }

    private fun getItemLimit(type: ArticleType): Int {
        // Example: TEXT_CUSTOMER and TEXT_AGENT get 30 prefetched holders each, and every other
        // type gets 2.
        return when (type) {
            ArticleType.TEXT_CUSTOMER, ArticleType.TEXT_AGENT -> 30
            else -> 2
        }
    }

    /**
     * Throws if called before setupViewPool has assigned the lateinit pool.
     */
    fun getViewPool() = viewPool
}
