/*
 * Declares the Koin modules that wire up the SDK's database, draft storage, customer message
 * sender and view models, plus functions that build service base URLs from two mutable domain
 * variables. Several modules hand their declarations to other objects, either as a declaration
 * lambda or by passing the module itself. The URL functions read the domain variables on each
 * call. Koin singles are built on first lookup, so the values they read, such as SdkConfig.debug,
 * are taken at that moment.
 */
package app.di2

import android.app.Application
import android.content.Context
import api.ChatApi
import api.CustomerApi
import api.ReportApi
import app.config.SdkConfig
import app.filepicker2.FilePickerViewModel
import app.messages.ChatMessagesSender
import app.notify.hostUrl
import app.repository3.DraftRepository
import com.synevik.library.repository.storage.database.HcSdkDatabase
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import synevik.kbarticle.ArticleViewModel
import ui.kb.categories.CategoriesViewModel

var domain: String = "example"
var crunchDomain: String = "example"

fun getGatewayUrl() = hostUrl("https://gateway.chatdesk.${domain}/", "/gateway/")
fun getDpsUrl() = hostUrl("https://_dps_.chatdesk.${domain}/", "/_dps_/")
/**
 * Uses crunchDomain instead of domain, so this host can be set on its own.
 */
fun getCrunchUrl() = hostUrl("https://_dps_.altdesk.${crunchDomain}/", "/_dps_/kb/")

object SyneVikModules {

val networkModule = module(moduleDeclaration = NetworkModule)

val databaseModule = module {
    fun createDatabase(application: Application, debug: Boolean): HcSdkDatabase {
        return HcSdkDatabase.getInstance(application, debug)
    }

    fun createStorage(database: HcSdkDatabase): DraftRepository {
        return DraftRepository(database)
    }

    // Only one database exists per Koin container.
    single { createDatabase(androidApplication(), SdkConfig.debug) }
    // get() resolves the database single above, so drafts share it.
    single { createStorage(get()) }
}

val serviceModule = module(moduleDeclaration = ServiceModule)

val sessionModule = module { StorageModule2.registerDefinitions(this) }

val storageModule = module(moduleDeclaration = StorageModule)

val repositoryModule = module { RepositoryModule.registerModule(this) }

val customerModule = module {
    fun createCustomer(context: Context, chatApi: ChatApi, reportApi: ReportApi): ChatMessagesSender {
        return ChatMessagesSender(context, chatApi, reportApi, sender = "customer")
    }

    // Both qualified bindings must be declared under these names in a loaded module, or resolution
    // fails.
    single {
        createCustomer(
            androidContext(),
            get<CustomerApi>(named("device")),
            get(named("gateway"))
        )
    }
}

val pushModule = module { }

val videoModule = module { }

val knowledgeModule = module {
    viewModel(definition = LoginViewModelDefinition)
    viewModel(definition = StartViewModelDefinition)
    // get() resolves the one constructor dependency by type.
    viewModel { CategoriesViewModel(androidContext(), get()) }
    viewModel { ArticleViewModel(androidContext(), get()) }
    viewModel { FilePickerViewModel(androidContext(), get()) }
}

val chatModule = module {
    // Adds ApiModule's declarations to this module, so they load whenever chatModule loads.
    ApiModule.registerModule(this)
    viewModel(definition = ProfileViewModelDefinition)
    viewModel(definition = MainViewModelDefinition)
    viewModel(definition = ChatListViewModelDefinition)
    viewModel(definition = ChatViewModelDefinition)
    viewModel(definition = SplashViewModelDefinition)
    viewModel(definition = ArticleViewModelDefinition)
}

val analyticsModule = module { }
}
