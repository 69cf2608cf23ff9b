/*
 * Wires the app's object graph for Koin: each module registers builders that Koin runs lazily on
 * first request, resolving arguments by type or, for the three preference files, by name.
 * Preferences back the auth, domain, settings and flag stores; those stores and one shared Gson
 * feed the OkHttp client, both Retrofit APIs and the socket repository. Everything meets in the
 * single Repository. A second database feeds DraftRepository, then RoomStateManager, then
 * Repository. Because resolution is lazy, modules may reference each other in any declaration
 * order, but all must be loaded before the first get.
 */
package app.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import chat.cache.ChatCache
import chat.cache.ChatCacheImpl
import app.messages.ChatMessagesSender as ApiClientFactory
import app.notify.hostUrl
import app.repository3.DraftRepository
import video.VideoService as FileLoader
import app.inbox.model.RatingCountersResponse
import app.network.KnowledgeBaseService as KbApi
import app.network.interceptor.AuthInterceptor
import app.network.interceptor.DomainInterceptor
import app.chat.model3.Message as OutgoingMessage
import app.repository.NetworkState
import app.repository.Repository
import app.repository.SocketRepository
import api.ReportApi as MessageSender
import app.session.SessionManager
import app.session.domain.DomainStorage
import app.session.domain.PrefsDomainStorage
import app.session.prefs.AuthStorage
import app.session.prefs.PrefsAuthStorage
import app.settings3.FlagStore
import app.settings3.SettingsStore
import app.settings3.SharedPrefFlagStore
import app.settings3.SharedPrefSettings
import app.agents.assignee.AssigneeViewModel
import app.chat2.ChatViewModel
import screens.chat_actions.ChatActionsViewModel
import app.chats2.ChatsViewModel
import chatstatus.ChatStatusViewModel
import app.ui.customeractions.CustomerActionsViewModel
import user.profile.chats.CustomerChatsViewModel
import customer.profile.CustomerProfileViewModel
import chats2.InboxFilter
import app.article.details.ArticleViewModel
import app.articles.search.CategoriesViewModel
import agent.ui.splash.LoginViewModel
import launch.LaunchViewModel
import app.contacts.ContactsViewModel
import app.notifications2.NotificationsViewModel
import app.ui.settings.NotificationSettingsViewModel
import app.notificationsound.NotificationSoundViewModel
import app.privario.PeldaVelViewModel
import app.peldavel.PeldaVelCategoriesViewModel
import settings.MainSettingsViewModel
import app.notifications.snooze.NotificationsSnoozeViewModel
import userinfo.UserInfoViewModel
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.synevik.agent.repository.local.db.HCDatabase
import com.synevik.agent.repository.remote.service.Api
import com.synevik.agent.repository.remote.service.deserializers.DeviceDataDeserializer
import com.synevik.agent.repository.remote.service.deserializers.InboxesUnreadDeserializer
import com.synevik.agent.repository.remote.service.deserializers.NChatsDeserializerDeserializer
import com.synevik.agent.repository.remote.service.deserializers.TechDataDeserializer
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.remote.messages.NSentResponse
import com.synevik.library.repository.models.remote.messages.NTechData
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.repository.remote.deserializers.NMessageItemDeserializer
import com.synevik.library.repository.remote.deserializers.TimeDataDeserializer
import com.synevik.library.repository.storage.database.HcSdkDatabase
import com.synevik.library.utils.gson.LowercaseEnumTypeAdapterFactory
import customer.model.NDevice as Device
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import presence.OnlineStatusStore
import presence.OnlineStatusStoreImpl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.room.state.RoomStateManager

/**
 * single keeps one HCDatabase per Koin container; getInstance receives the Application and a fixed
 * false debug flag.
 */
public val databaseModule: Module = module {
    fun openDatabase(
        application: Application,
        isDebug: Boolean,
    ): HCDatabase {
        return HCDatabase.getInstance(application, isDebug)
    }

    single { openDatabase(androidApplication(), false) }
}

public val sessionModule: Module = module {
    fun createSession(repository: Repository): SessionManager {
        return SessionManager(repository)
    }

    // factory builds a new SessionManager on every get, while the Repository each one wraps is the
    // serviceModule singleton, so all sessions work against the same repository instance.
    factory { createSession(get()) }
}

public val preferencesModule: Module = module {
    fun openPreferences(
        application: Application,
        fileName: String,
    ): SharedPreferences {
        // Android hands back one SharedPreferences object per file name within a process, and
        // MODE_PRIVATE limits the file to this app.
        return application.applicationContext
            .getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    fun createSecureStore(preferences: SharedPreferences): AuthStorage {
        return PrefsAuthStorage(preferences)
    }

    fun createDomainStore(preferences: SharedPreferences): DomainStorage {
        return PrefsDomainStorage(preferences)
    }

    fun createSettingsStore(
        preferences: SharedPreferences,
        gson: Gson,
    ): SettingsStore {
        return SharedPrefSettings(preferences, gson)
    }

    fun createAdvancedStore(
        preferences: SharedPreferences,
        gson: Gson,
    ): FlagStore {
        return SharedPrefFlagStore(preferences, gson)
    }

    fun createCache(): ChatCache {
        return ChatCacheImpl()
    }

    fun createEventTracker(socket: SocketRepository): OnlineStatusStore {
        return OnlineStatusStoreImpl(socket)
    }

    // The three qualifiers keep three SharedPreferences singletons apart because they share one
    // type; an unqualified get() of SharedPreferences matches none of them.
    single(named("secure")) { openPreferences(androidApplication(), "hc.sp") }
    single(named("settings")) { openPreferences(androidApplication(), "hc.settings") }
    single(named("advanced")) { openPreferences(androidApplication(), "hc.settings.a") }
    // Auth and domain stores both use the "secure" file, so a key written by one is visible to the
    // other.
    single { createSecureStore(get(named("secure"))) }
    single { createDomainStore(get(named("secure"))) }
    // Settings and flag stores each get their own file plus the single Gson from networkModule.
    single { createSettingsStore(get(named("settings")), get()) }
    single { createAdvancedStore(get(named("advanced")), get()) }
    single { createCache() }
    // OnlineStatusStore takes the SocketRepository singleton from serializerModule, so it and
    // Repository see the same socket instance.
    single { createEventTracker(get()) }
}

public val apiClientModule: Module = module {
    fun createApiClient(
        application: Application,
        api: Api,
    ): ApiClientFactory {
        // Sender stub that answers every request with an empty response
        val sender = object : MessageSender {
            override suspend fun sendReport(payload: OutgoingMessage.QueryPayload): NSentResponse {
                return NSentResponse()
            }
        }
        // The stub goes in as the third argument and the string "agent" as the argument named
        // sender.
        return ApiClientFactory(
            application,
            api,
            sender,
            sender = "agent",
        )
    }

    // The Api passed in is the networkModule singleton, so this client shares its OkHttp client,
    // interceptors and Gson.
    single { createApiClient(androidApplication(), get()) }
}

public val networkModule: Module = module {
    fun createApi(
        gson: Gson,
        client: OkHttpClient,
    ): Api {
        // The base URL arguments are evaluated once, when Koin first builds Api, so if
        // app.notify.host changes later an already built Api keeps its old URL.
        return Retrofit.Builder()
            .baseUrl(hostUrl("https://_dps_.chatdesk." + app.notify.host, "/_dps_/"))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
            .create(Api::class.java)
    }

    fun createHttpCache(application: Application): Cache {
        // Worked size: 10 × 1024 × 1024 = 10,485,760 bytes (10 MiB) of HTTP response cache in the
        // app cache directory.
        return Cache(application.cacheDir, 10L * 1024 * 1024)
    }

    fun createGson(): Gson {
        // Lenient mode accepts JSON that strict parsing rejects; the listed types use their own
        // deserializers, and IDENTITY naming leaves keys unchanged for the rest, so a key "chatId"
        // fills only a field named chatId.
        return GsonBuilder()
            .setLenient()
            .registerTypeAdapter(TimeData::class.java, TimeDataDeserializer())
            .registerTypeAdapter(
                RatingCountersResponse::class.java,
                InboxesUnreadDeserializer(),
            )
            .registerTypeAdapter(NChatData::class.java, NChatsDeserializerDeserializer())
            .registerTypeAdapter(NMessage::class.java, NMessageItemDeserializer())
            .registerTypeAdapter(Device::class.java, DeviceDataDeserializer())
            .registerTypeAdapter(NTechData::class.java, TechDataDeserializer())
            .registerTypeAdapterFactory(LowercaseEnumTypeAdapterFactory())
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .create()
    }

    fun createRequestClient(
        cache: Cache,
        domainStorage: DomainStorage,
        authStorage: AuthStorage,
    ): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

        // Each timeout is three minutes, so a stalled connect, read or write fails only after 180
        // seconds. Interceptors run in the order added: domain first, then auth, then logging, so
        // the log shows the request as the earlier two left it.
        return OkHttpClient.Builder()
            .connectTimeout(3L, TimeUnit.MINUTES)
            .readTimeout(3L, TimeUnit.MINUTES)
            .writeTimeout(3L, TimeUnit.MINUTES)
            .addInterceptor(DomainInterceptor(domainStorage))
            .addInterceptor(AuthInterceptor(authStorage))
            .addInterceptor(loggingInterceptor)
            .cache(cache)
            .build()
    }

    fun createKbApi(
        gson: Gson,
        client: OkHttpClient,
    ): KbApi {
        // Only the "host" zone maps to the "host" knowledge base domain, all others to "help"
        val host = if (app.notify.host != "host") "help" else "host"

        // Both Retrofit APIs share the one OkHttpClient and Gson, so knowledge base requests pass
        // through the same domain and auth interceptors, cache and timeouts.
        return Retrofit.Builder()
            .baseUrl(hostUrl("https://_dps_.deskbase." + host, "/_dps_/kb/"))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
            .create(KbApi::class.java)
    }

    // FileLoader reuses the same client, so its requests also carry the interceptors and the
    // three-minute timeouts.
    fun createFileLoader(client: OkHttpClient): FileLoader {
        return FileLoader.Builder()
            .setOkHttpClient(client)
            .build()
    }

    single { createHttpCache(androidApplication()) }
    single {
        // Logging is built at BODY level and turned down after build: when the app flags lack
        // FLAG_DEBUGGABLE the masked value is 0 and every HttpLoggingInterceptor in the client is
        // set to NONE. This works because interceptors() returns the same instances the built
        // client calls.
        createRequestClient(get(), get(), get()).also { client ->
            if ((androidApplication().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                client.interceptors().filterIsInstance<HttpLoggingInterceptor>()
                    .forEach { it.level = HttpLoggingInterceptor.Level.NONE }
            }
        }
    }
    single { createGson() }
    single { createApi(get(), get()) }
    single { createKbApi(get(), get()) }
    single { createFileLoader(get()) }
}

public val serializerModule: Module = module {
    // SocketRepository takes the same Gson as the Retrofit converters, so it gets the same
    // deserializers, enum handling and naming policy.
    fun createSerializer(gson: Gson): SocketRepository {
        return SocketRepository(gson)
    }

    single { createSerializer(get()) }
}

public val serviceModule: Module = module {
    fun createService(
        api: Api,
        kbApi: KbApi,
        database: HCDatabase,
        domainStorage: DomainStorage,
        authStorage: AuthStorage,
        settings: SettingsStore,
        flags: FlagStore,
        socketRepository: SocketRepository,
        cache: ChatCache,
        roomStateManager: RoomStateManager,
        onlineStatusStore: OnlineStatusStore,
        networkState: NetworkState,
    ): Repository {
        return Repository(
            api,
            kbApi,
            database,
            domainStorage,
            authStorage,
            settings,
            flags,
            socketRepository,
            cache,
            roomStateManager,
            onlineStatusStore,
            networkState,
        )
    }

    // Repository is the one singleton most of the graph converges on. The typed locals pin the
    // first types; the bare get() calls resolve by parameter type in order: DomainStorage,
    // SettingsStore, FlagStore, SocketRepository, ChatCache, RoomStateManager, OnlineStatusStore.
    single {
        val api: Api = get()
        val kbApi: KbApi = get()
        val database: HCDatabase = get()
        val authStorage: AuthStorage = get()
        // NetworkState is constructed here instead of resolved from Koin, so exactly one exists
        // and only the Repository singleton holds it.
        createService(
            api,
            kbApi,
            database,
            get(),
            authStorage,
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            NetworkState(androidApplication()),
        )
    }
}

public val hcSdkModule: Module = module {
    fun openHcSdkDatabase(
        application: Application,
        isDebug: Boolean,
    ): HcSdkDatabase {
        // A database separate from HCDatabase, also opened with a false debug flag; in this module
        // it backs only the DraftRepository below.
        return HcSdkDatabase.getInstance(application, isDebug)
    }

    fun createHcSdkRepository(database: HcSdkDatabase): DraftRepository {
        return DraftRepository(database)
    }

    single { openHcSdkDatabase(androidApplication(), false) }
    single { createHcSdkRepository(get()) }
}

public val chatWdModule: Module = module {
    // RoomStateManager wraps the DraftRepository singleton, and serviceModule passes this
    // RoomStateManager into Repository, so drafts reach the main repository through this chain.
    fun createChatWd(draftRepository: DraftRepository): RoomStateManager {
        return RoomStateManager(draftRepository)
    }

    single { createChatWd(get()) }
}

/**
 * Each viewModel definition gives every ViewModelStoreOwner its own instance that survives
 * configuration changes; most take a single dependency resolved by type.
 */
public val viewModelsModule: Module = module {
    viewModel { CustomerActionsViewModel(get()) }
    viewModel { ChatsViewModel(get()) }
    // InboxFilter is a plain factory, so each get creates a fresh instance not tied to any
    // ViewModel lifecycle.
    factory { InboxFilter(get()) }
    viewModel { NotificationsViewModel(get()) }
    viewModel { NotificationSoundViewModel(get()) }
    viewModel { NotificationsSnoozeViewModel(get()) }
    viewModel { ChatActionsViewModel(get()) }
    viewModel { ChatStatusViewModel(get()) }
    // Typed locals make each get() resolve the intended type; the constructor order is repository,
    // apiClientFactory, fileLoader, which differs from the order they are fetched.
    viewModel {
        val repository: Repository = get()
        val fileLoader: FileLoader = get()
        val apiClientFactory: ApiClientFactory = get()
        ChatViewModel(repository, apiClientFactory, fileLoader)
    }
    viewModel { NotificationSettingsViewModel(get()) }
    viewModel { LoginViewModel(get()) }
    viewModel { CustomerProfileViewModel(get()) }
    viewModel { CustomerChatsViewModel(get()) }
    viewModel { UserInfoViewModel(get()) }
    viewModel { AssigneeViewModel(get()) }
    viewModel { PeldaVelCategoriesViewModel(get()) }
    viewModel { PeldaVelViewModel(get()) }
    viewModel { CategoriesViewModel(get()) }
    viewModel { ArticleViewModel(get()) }
    viewModel { MainSettingsViewModel(get()) }
    viewModel { LaunchViewModel(get()) }
    viewModel { ContactsViewModel(get()) }
}
