package app.di2

import android.app.Application
import android.content.Context
import api.AuthApi
import api.ChatApi
import api.KnowledgeBaseApi
import api.ReportApi
import app.config.SdkConfig
import app.http.ApiService
import app.http.HttpClient
import app.interceptor.AuthRefreshInterceptor
import app.interceptor.SecureInterceptor
import app.messages.ChatMessagesSender
import app.remote.RemoteRepository
import app.repository3.DraftRepository
import app.settings.DomainStore
import app.video.VideoService
import auth.TokenStorage
import com.google.gson.Gson
import com.synevik.library.repository.storage.database.HcSdkDatabase
import data.user.UserPrefs
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Both domains are read each time a URL function runs, so later changes apply to later calls but
 * not to URLs already built.
 */
var domain: String = "example"
var crunchDomain: String = "example"

fun getGatewayUrl() = "https://gateway.chatdesk.${domain}"
fun getDpsUrl() = "https://_dps_.chatdesk.${domain}"
fun getCrunchUrl() = "https://_dps_.altdesk.${crunchDomain}"

val networkModule = module {
    fun provideAuthService(gson: Gson, session: ApiService): AuthApi {
        return AuthApi(session, gson)
    }

    fun provideGson(): Gson {
        return Gson()
    }

    fun provideSessionManager(authService: AuthApi, settingsStore: DomainStore, userStore: UserPrefs, secureStore: TokenStorage): AuthRefreshInterceptor {
        return AuthRefreshInterceptor(authService, settingsStore, userStore, secureStore)
    }

    // Client variants differ only in the domain store and interceptors they carry.
    fun createSession(
        client: HttpClient,
        settingsStore: DomainStore? = null,
        secureInterceptor: SecureInterceptor? = null,
        authRefresh: AuthRefreshInterceptor? = null
    ): ApiService {
        return ApiService(client, settingsStore, secureInterceptor, authRefresh)
    }

    fun provideUserService(gson: Gson, session: ApiService): ChatApi {
        return ChatApi(session, gson)
    }

    fun provideKbService(gson: Gson, session: ApiService): KnowledgeBaseApi {
        return KnowledgeBaseApi(session, gson)
    }

    fun provideReportService(gson: Gson, session: ApiService): ReportApi {
        return ReportApi(session, gson)
    }

    fun provideVideoService(context: Context, session: ApiService): VideoService {
        return VideoService(context, session)
    }

    fun provideDataRepository(
        userService: ChatApi,
        organizationService: ChatApi,
        kbService: KnowledgeBaseApi,
        reportService: ReportApi
    ): RemoteRepository {
        return RemoteRepository(userService, organizationService, kbService, reportService)
    }

    fun provideHttpCache(context: Context): HttpClient {
        return HttpClient(context)
    }

    // Auth calls use the "auth" session, which has no refresh interceptor. AuthRefreshInterceptor
    // itself needs this AuthApi, so adding it here would make resolution loop.
    single(named("auth")) { provideAuthService(get(), get(named("auth"))) }
    single { provideGson() }
    // Koin matches on type plus qualifier, so named("auth") here resolves the AuthApi, not the
    // ApiService factory of the same name.
    single { provideSessionManager(get(named("auth")), get(), get(), get()) }
    // Sessions are factories, so each single below gets its own ApiService. HttpClient is also a
    // factory, so each session gets a new client.
    factory(named("device")) { createSession(get(), get(), authRefresh = get()) }
    factory(named("video")) { createSession(get()) }
    factory(named("organization")) { createSession(get(), get(), SecureInterceptor(get())) }
    factory(named("auth")) { createSession(get(), get()) }
    single(named("device")) { provideUserService(get(), get(named("device"))) }
    single(named("organization")) { provideUserService(get(), get(named("organization"))) }
    single(named("kb")) { provideKbService(get(), get(named("organization"))) }
    // Reports share the device session, including its auth refresh.
    single(named("gateway")) { provideReportService(get(), get(named("device"))) }
    single { provideVideoService(androidContext(), get(named("video"))) }
    // The two ChatApi arguments differ only in their session: device versus organization.
    single {
        provideDataRepository(
            get(named("device")),
            get(named("organization")),
            get(named("kb")),
            get(named("gateway"))
        )
    }
    factory { provideHttpCache(androidContext()) }
}

val databaseModule = module {
    fun createDatabase(application: Application, debug: Boolean): HcSdkDatabase {
        return HcSdkDatabase.getInstance(application, debug)
    }

    fun createStorage(database: HcSdkDatabase): DraftRepository {
        return DraftRepository(database)
    }

    // SdkConfig.debug is read once, when the database is first resolved. Later changes do not
    // reach this instance.
    single { createDatabase(androidApplication(), SdkConfig.debug) }
    single { createStorage(get()) }
}

val serviceModule = module { }

val sessionModule = module { }

val storageModule = module { }

val repositoryModule = module { }

val customerModule = module {
    fun createCustomer(context: Context, chatApi: ChatApi, reportApi: ReportApi): ChatMessagesSender {
        return ChatMessagesSender(context, chatApi, reportApi, customerLabel = "customer")
    }

    single {
        createCustomer(
            androidContext(),
            get(named("device")),
            get(named("gateway"))
        )
    }
}

val pushModule = module { }

val videoModule = module { }
