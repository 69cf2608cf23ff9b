/*
 * Keeps the chat list for a screen by loading pages from the repository and by turning most socket
 * events into Chat objects that go through ChatUpdatesDelegate. The delegate calls back into the
 * listener from createAdapterListener, which posts coded (Int, Chat) pairs to chatsLiveData and
 * adds to the local chats list. Page requests share one PageParams object, and only one request
 * runs at a time. Page 0 results go to chatsLoadState and later pages to moreChatsLoadState.
 * Changes in users' online state feed a debouncer that posts scrollToTopEvent.
 */
package chat.updates

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.chat.Agent
import app.chat.Chat
import app.livedata.SingleLiveEvent
import app.repository2.Repository
import chat.socket.SocketRepository
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.NMessageToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.SChatChangedToChatInfoMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.SUnreadMessagesCount
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import kotlinx.coroutines.launch
import ui.base.BaseViewModel

class ChatsListViewModel(
   context: Context,
   repository: Repository
) : BaseViewModel(context, repository), SocketRepository.SocketListener {
   private val chatsAdapter = ChatUpdatesDelegate(createAdapterListener())
   /**
    * Holds the loaded pages plus chats that the delegate reports as pending-updated; fetchChat
    * looks chats up here by chatId.
    */
   private val chats = arrayListOf<Chat>()
   /**
    * Last known online flag per id, seeded in init from the cached chat list; isUserOnline reads
    * it and onUserChanged updates it.
    */
   private val userOnlineStates = mutableMapOf<Int, Boolean>()

   val currentUser: Agent? = repository.getCurrentUserInfo()
   val chatsLoadState = SingleLiveEvent<LoadingState<List<Chat>>>()
   val moreChatsLoadState = SingleLiveEvent<LoadingState<List<Chat>>>()
   val scrollToTopEvent = SingleLiveEvent<Boolean>()
   val chatsLiveData = MutableLiveData<Pair<Int, Chat>>()
   /**
    * Set either from the socket's unread count or, on a first-page load, by counting the chats in
    * that page that have messages.
    */
   val unreadChatsCount get() = _unreadChatsCount
   val orderBy get() = repository.getMemoryString()
   val connectionState get() = repository.getDraftMessageLiveData()

   private var _unreadChatsCount: Int = 0

   /**
    * Guards against overlapping page loads: a call made while a request is outstanding is dropped,
    * not queued, and finally clears the flag.
    */
   private var requestInProgress = false
   /**
    * Shared and mutated by both loadChats and loadChatsPage, so the page number is whatever the
    * last caller set.
    */
   private var requestParams = PageParams()

   private val onlineDebouncer = ChatsDebouncer(
      action = {
         scrollToTopEvent.postValue(true)
      }
   )

   init {
      // Paired with removeListener in onCleared, so socket callbacks stop once the ViewModel is
      // cleared.
      repository.socketRepository.addListener(this)

      //todo refactor
      userOnlineStates
         .putAll(repository.getCachedChatList().map { it.id to it.isOnline })
   }

   override fun onMessageAdded(message: NMessage) {
      launch {
         val chat = NMessageToChatInfoMapper().map(message)
         chatsAdapter.onChatUpdated(chat)
      }
   }

   override fun onUserChanged(userChangedData: SUserChanged) {
      val online = userChangedData.online

      // A null online value counts as false, and an id missing from the map reads as null, so the
      // first report for an unknown user always counts as a change, even when that user is
      // offline.
      if (userOnlineStates[userChangedData.id] != (online ?: false)) {
         userOnlineStates[userChangedData.id] = online ?: false
         onlineDebouncer.trigger()
      }
   }

   override fun onCleared() {
      super.onCleared()
      repository.socketRepository.removeListener(this)
   }

   fun refreshChats() {
      // Reloads only when the socket is disconnected and it is not the first init; in every other
      // case this does nothing.
      if (!repository.socketRepository.isConnected()) {
         if (!repository.socketRepository.isFirstInit()) {
            loadChats()
         }
      }
   }

   fun loadChats() {
      // With no customer user, posts an empty Loaded result straight away and sends no request.
      if (repository.getCustomerUser() == null) {
         chatsLoadState.postValue(LoadingState.Loaded(emptyList()))
         return
      }

      requestParams.page = 0
      startChatsRequest(requestParams)
   }

   override fun onChatAdded(new: NChatData) {
      launch {
         val chat = NChatDataToChatInfoMapper(repository).map(new)
         chatsAdapter.onChatUpdated(chat)
      }
   }

   override fun onChatDeleted(deleted: NChatData) {
      launch {
         val chat = NChatDataToChatInfoMapper(repository).map(deleted)
         chatsAdapter.onChatRemoved(chat)
      }
   }

   override fun onChatChanged(changed: SChatChanged) {
      launch {
         val chat = SChatChangedToChatInfoMapper().map(changed)
         chatsAdapter.onChatUpdated(chat)
      }
   }

   override fun onUnreadMessagesCount(data: SUnreadMessagesCount) {
      // Builds a partial Chat from the count alone: a count of 0 gives resolved=true and
      // closed=false, while a count of 3 gives resolved=false, closed=true and messageCount=3.
      val chat = Chat().apply {
         id = data.chatId
         resolved = data.unreadMessagesCount == 0
         closed = data.unreadMessagesCount != 0
         messageCount = data.unreadMessagesCount
      }

      chatsAdapter.onChatUpdated(chat)
   }

   override fun onUnreadChatsCount(data: SUnreadChatsCount) {
      _unreadChatsCount = data.unreadChatsCount
   }

   private fun startChatsRequest(params: PageParams) {
      if (requestInProgress) {
         return
      }

      requestInProgress = true
      makeChatsRequest(params)
   }

   private fun makeChatsRequest(params: PageParams) {
      val firstPageLoaded = params.page == 0

      launch {
         postLoadStateFor(firstPageLoaded, LoadingState.Loading("chats"))

         try {
            val response = repository.getChatsPage(
               params.page,
               params.offset,
               params.limit,
               params.query
            )

            // A first page replaces the list rather than appending to it. It also recomputes the
            // unread count, so if 3 of 20 returned chats have messageCount > 0, the count becomes
            // 3.
            if (firstPageLoaded) {
               chats.clear()
               chatsAdapter.clearPendingChats()

               _unreadChatsCount = response.filter { it.messageCount > 0 }.size
            }

            // Registers the new ids with the delegate as pending before the chats are appended.
            chatsAdapter.addPendingChats(response.map { it.chatId })
            chats += response
            postLoadStateFor(firstPageLoaded, LoadingState.Loaded(response, "chats"))
         } catch (err: Exception) {
            // On failure the chats list is left as it was, and only an Error state is posted.
            err.printStackTrace()
            postLoadStateFor(firstPageLoaded, LoadingState.Error("chats", err.localizedMessage))
         } finally {
            requestInProgress = false
         }
      }
   }

   fun loadChatsPage(page: Int) {
      requestParams.page = page
      startChatsRequest(requestParams)
   }

   /**
    * Assigns value directly, which LiveData allows only on the main thread.
    */
   private fun postLoadStateFor(firstPageRequest: Boolean, state: LoadingState<List<Chat>>) {
      if (firstPageRequest) {
         chatsLoadState.value = state
      } else {
         moreChatsLoadState.value = state
      }
   }

   private fun createAdapterListener(): ChatUpdatesDelegate.ChatListener {
      return object : ChatUpdatesDelegate.ChatListener {
         /**
          * Listener codes on chatsLiveData are 0 for a pending chat updated, 1 for a new chat and
          * 2 for a removed chat. Because postValue is used, rapid posts can coalesce so that only
          * the last pair is delivered.
          */
         override fun onPendingChatUpdated(chat: Chat) {
            chatsLiveData.postValue(0 to chat)
            repository.setHasChats(true)
            chats += chat
         }

         override fun onNewChat(chat: Chat) {
            chatsLiveData.postValue(1 to chat)
         }

         override suspend fun fetchChat(id: Int): Chat? {
            // Linear search by chatId, returning null for chats that were never loaded or
            // reported.
            return chats.firstOrNull { it.chatId == id }
         }

         override fun onChatRemoved(chat: Chat) {
            chatsLiveData.postValue(2 to chat)
         }
      }
   }

   /**
    * Returns online status of given user.
    */
   fun isUserOnline(id: Int): Boolean {
      val defaultValue = false
      // A user counts as online only when the map says true and the repository's memory flag is
      // set; an unknown id yields false.
      return (userOnlineStates[id] ?: defaultValue) && repository.isMemoryFlagFive()
   }

   class PageParams(
      val offset: Int = 20,
      var page: Int = 0,
      val limit: Int = -1,
      val query: String? = null,
      orderBy: String = "unread", //todo flag value
      reverseOrder: Boolean = false //todo flag value
   )

   /**
    * Debouncer that posts [action] with a delay when at least one of condition is satisfied:
    *
    *  - It was triggered [THRESHOLD] times
    *  - Time from first trigger is bigger than [THRESHOLD_TIME_MILLIS]
    *
    *  Every trigger cancels a pending action. Both of values are being reset once action is posted
    */
   class ChatsDebouncer(looper: Looper = Looper.getMainLooper(), private val action: Runnable) : Handler(looper) {
      /**
       * A value of 0 means no trigger window is open.
       */
      private var firstCallTime: Long = 0L
      private var callCount = 0
      private var actionPending = false
      /**
       * Clears the pending flag before running, so the next trigger starts a fresh count.
       */
      private val postedAction = Runnable {
         actionPending = false
         action.run()
      }

      companion object {
         const val THRESHOLD_TIME_MILLIS = 5000
         const val THRESHOLD = 5
      }

      /**
       * Each call first cancels any scheduled action, then counts itself. The action is scheduled
       * when 5 triggers have occurred, when more than 5000 ms have passed since the first trigger,
       * or when an action was already pending. For example, the fifth quick trigger schedules the
       * action and resets the counters, and a sixth trigger one second later reschedules it for a
       * full 5000 ms from then. Conditions are checked only inside trigger, so a lone trigger
       * followed by silence never posts anything.
       */
      fun trigger() {
         removeCallbacks(postedAction)

         callCount++
         val timeDiffMillis = if (firstCallTime == 0L) {
            firstCallTime = System.currentTimeMillis()
            0L
         } else {
            System.currentTimeMillis() - firstCallTime
         }

         if (actionPending || callCount >= THRESHOLD || timeDiffMillis > THRESHOLD_TIME_MILLIS) {

            actionPending = true
            postDelayed(postedAction, 5000)
            firstCallTime = 0
            callCount = 0
         }
      }
   }
}
