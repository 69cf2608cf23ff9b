/*
 * Builds the networking graph as Koin definitions. It makes one shared Gson, several OkHttpClient
 * variants that differ only in their interceptors, and Retrofit services bound to those clients,
 * all of which feed one RemoteRepository. The clients are registered with factory, so every lookup
 * builds a new OkHttpClient, while the services, the refresh interceptor, the video SDK config and
 * the repository are singles built on first lookup. Qualifier names are reused across types, such
 * as an OkHttpClient and a CustomerApi both tagged "device". Koin keys each definition by type
 * plus qualifier, so these do not collide.
 */
package app.di2

import android.content.Context

import api.AuthApi
import api.CustomerApi
import api.KnowledgeBaseApi
import api.ReportApi

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.repository.remote.deserializers.NMessageItemDeserializer
import com.synevik.library.repository.remote.deserializers.TimeDataDeserializer
import com.synevik.library.utils.gson.LowercaseEnumTypeAdapterFactory

import app.chat.config.ChatConfigHolder

import app.settings.DomainStore

import app.interceptor.AuthRefreshInterceptor
import app.interceptor.DomainInterceptor
import app.interceptor.SecureInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.core.module.Module
import org.koin.core.qualifier.qualifier

import app.remote.RemoteRepository

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import auth.TokenStorage

import data.user.UserPrefs

import video.VideoService

object NetworkModule : (Module) -> Unit {
    private fun createSession(authApi: AuthApi, store: DomainStore, userStore: UserPrefs, tokenStorage: TokenStorage) =
        AuthRefreshInterceptor(authApi, store, userStore, tokenStorage)

    private fun createHttpCache(context: Context): Cache {
        val cacheDir = context.cacheDir
        // 10 * 1024 * 1024 = 10,485,760 bytes, which is 10 MiB of disk cache under the app's cache
        // directory.
        val cacheSize = 10 * 1024 * 1024L
        return Cache(cacheDir, cacheSize)
    }

    /**
     * Each null argument leaves that feature out, so a call with no arguments gives a plain client
     * with only the timeouts and optional logging.
     */
    private fun buildHttpClient(
        cache: Cache? = null,
        domainStore: DomainStore? = null,
        interceptor: Interceptor? = null,
        refreshStrategy: AuthRefreshInterceptor? = null
    ): OkHttpClient {
        // Connect, write and read each get three minutes before OkHttp fails the call with a
        // timeout.
        val builder = OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.MINUTES)
            .writeTimeout(3, TimeUnit.MINUTES)
            .readTimeout(3, TimeUnit.MINUTES)

        cache?.let(builder::cache)
        // OkHttp runs application interceptors in the order they are added: the domain interceptor
        // first, then the extra interceptor, then the refresh interceptor, then the logger. The
        // logger therefore sees the request after every earlier interceptor has changed it.
        domainStore?.let { builder.addInterceptor(DomainInterceptor(domainStore)) }
        interceptor?.let { builder.addInterceptor(it) }
        refreshStrategy?.let { builder.addInterceptor(it) }

        // The flag is read each time a client is built. Because clients are factories, a change to
        // it reaches clients built after the change.
        if (ChatConfigHolder.isAllowNetworkLogging) {
            val logger = HttpLoggingInterceptor()
            // BODY level logs full request and response bodies, including headers.
            logger.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(logger)
        }

        return builder.build()
    }

    /**
     * Retrofit rejects a base URL that does not end in "/" and throws when build() is called.
     */
    private fun <T> createRetrofitService(url: String, gson: Gson, client: OkHttpClient, kClass: Class<T>): T {
        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
        return retrofit.create(kClass)
    }

    private fun createAuthService(gson: Gson, client: OkHttpClient) =
        createRetrofitService(getDpsUrl(), gson, client, AuthApi::class.java)

    private fun createUserService(gson: Gson, client: OkHttpClient) =
        createRetrofitService(getDpsUrl(), gson, client, CustomerApi::class.java)

    private fun createSdkConfig(context: Context, client: OkHttpClient) =
        VideoService.Builder().apply {
            setContext(context)
            setOkHttpClient(client)
            setNeedSessionTokenRefresh(true)
            setIsAllowLogging(ChatConfigHolder.isAllowNetworkLogging)
        }.build()

    private fun createKbService(gson: Gson, client: OkHttpClient) =
        createRetrofitService(getCrunchUrl(), gson, client, KnowledgeBaseApi::class.java)

    private fun createGatewayService(gson: Gson, client: OkHttpClient) =
        createRetrofitService(getGatewayUrl(), gson, client, ReportApi::class.java)

    /**
     * Both of the first two parameters are CustomerApi, so swapping them at a call site still
     * compiles. The order must match RemoteRepository's constructor.
     */
    private fun createRepository(
        deviceService: CustomerApi,
        userService: CustomerApi,
        kbService: KnowledgeBaseApi,
        gatewayService: ReportApi
    ) = RemoteRepository(deviceService, userService, kbService, gatewayService)

    fun provideAuthService(gson: Gson, client: OkHttpClient) = createAuthService(gson, client)

    fun provideSessionManager(
        authService: AuthApi,
        domainStore: DomainStore,
        userStore: UserPrefs,
        tokenStorage: TokenStorage
    ) = createSession(authService, domainStore, userStore, tokenStorage)

    fun provideHttpCache(context: Context) = createHttpCache(context)

    fun provideUserService(gson: Gson, client: OkHttpClient) = createUserService(gson, client)

    fun provideGatewayService(gson: Gson, client: OkHttpClient) = createGatewayService(gson, client)

    /**
     * IDENTITY naming maps JSON keys to field names unchanged. setLenient accepts malformed JSON
     * that strict parsing would reject. TimeData and NMessage get their own deserializers, and the
     * enum factory handles all enum types.
     */
    private fun createGson(): Gson
        = GsonBuilder()
        .registerTypeAdapter(TimeData::class.java,
            TimeDataDeserializer()
        )
        .registerTypeAdapter(NMessage::class.java,
            NMessageItemDeserializer()
        )
        .registerTypeAdapterFactory(LowercaseEnumTypeAdapterFactory())
        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
        .setLenient()
        .create()

    fun provideGson() = createGson()

    fun provideKbService(gson: Gson, client: OkHttpClient) =
        createKbService(gson, client)

    fun provideDataRepository(
        deviceService: CustomerApi,
        userService: CustomerApi,
        kbService: KnowledgeBaseApi,
        gatewayService: ReportApi
    ) = createRepository(deviceService, userService, kbService, gatewayService)

    fun provideSdkConfig(context: Context, client: OkHttpClient) =
        createSdkConfig(context, client)

    /**
     * Lets the object be passed wherever a (Module) -> Unit is expected. It does the same as
     * calling define.
     */
    override fun invoke(it: Module) {
        define(it)
    }

    fun define(module: Module) {
        // httpCache
        module.factory {
            val context: Context = get()
            createHttpCache(context)
        }

        // gson
        module.single { provideGson() }

        // refresh strategy
        module.single {
            // The AuthApi comes from the "auth" client, which has no refresh interceptor. Adding
            // that interceptor there would make this single depend on itself during resolution.
            val userService: AuthApi = get(qualifier("auth"))
            val domainStore: DomainStore = get()
            val userStore: UserPrefs = get()
            val deviceStore: TokenStorage = get()
            provideSessionManager(userService, domainStore, userStore, deviceStore)
        }

        // session intercepted client
        val deviceUserService = qualifier("device")
        // This client adds domain handling and the token refresh interceptor. The "device"
        // CustomerApi and the gateway ReportApi use it.
        module.factory(deviceUserService) {
            val domainStore: DomainStore = get()
            val sessionManager: AuthRefreshInterceptor = get()
            buildHttpClient(domainStore = domainStore, refreshStrategy = sessionManager)
        }

        // cached client
        val videoUserService = qualifier("video")
        // This client has only the HTTP cache, with no domain or refresh interceptor. The video
        // SDK config is its only user.
        module.factory(videoUserService) {
            val httpCache: Cache = get()
            buildHttpClient(cache = httpCache)
        }

        val organizationUserService = qualifier("organization")
        // This client adds domain handling plus a SecureInterceptor built from a dependency
        // resolved by type. It has no token refresh.
        module.factory(organizationUserService) {
            val domainStore: DomainStore = get()
            buildHttpClient(domainStore = domainStore, interceptor = SecureInterceptor(get()))
        }

        // client for the auth service, without the refresh strategy
        val push = qualifier("auth")
        // This client has only the domain interceptor. It breaks the cycle, because
        // AuthRefreshInterceptor itself needs AuthApi.
        module.factory(push) {
            val domainStore: DomainStore = get()
            buildHttpClient(domainStore = domainStore)
        }


        // DeviceUserService
        val deviceService = qualifier("device")
        // The qualifier matches the client's "device" qualifier, but the type differs, so this
        // registers a CustomerApi and not a second OkHttpClient.
        module.single(deviceService) {
            val client: OkHttpClient = get(deviceUserService)
            val gson: Gson = get()
            createUserService(gson, client)
        }

        val organizationService = qualifier("organization")
        module.single(organizationService) {
            val client: OkHttpClient = get(organizationUserService)
            val gson: Gson = get()
            createUserService(gson, client)
        }

        val auth = qualifier("auth")
        module.single(auth) {
            // The declared OkHttpClient type makes this resolve the "auth" client factory and not
            // this AuthApi single.
            val client: OkHttpClient = get(auth)
            val gson: Gson = get()
            createAuthService(gson, client)
        }

        val kb = qualifier("kb")
        module.single(kb) {
            // The knowledge-base service shares the organization client, so it gets the
            // SecureInterceptor but no token refresh.
            val client: OkHttpClient = get(organizationUserService)
            val gson: Gson = get()
            createKbService(gson, client)
        }

        val gateway = qualifier("gateway")
        module.single(gateway) {
            // The gateway service shares the device client, so its calls go through the refresh
            // interceptor.
            val client: OkHttpClient = get(deviceUserService)
            val gson: Gson = get()
            createGatewayService(gson, client)
        }

        module.single {
            val context: Context = get()
            val client: OkHttpClient = get(videoUserService)
            createSdkConfig(context, client)
        }

        module.single {
            // The device-qualified CustomerApi fills the first argument and the
            // organization-qualified one the second.
            val deviceUserService: CustomerApi = get(deviceService)
            val organizationUserService: CustomerApi = get(organizationService)
            val kbService: KnowledgeBaseApi = get(kb)
            val gatewayService: ReportApi = get(gateway)
            createRepository(deviceUserService, organizationUserService, kbService, gatewayService)
        }
    }
}
