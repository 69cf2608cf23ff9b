/*
 * Wires the app's persisted stores into Koin: four SharedPreferences singletons are registered
 * under the qualifiers "secure", "settings", "advanced" and "client", and each store definition
 * looks up its file by the matching qualifier, plus a Gson by type where needed. Private build
 * functions construct the concrete classes, public create functions forward to them, and the
 * Function2 fields adapt those calls to Koin's definition shape. registerDefinitions must run on
 * the module before the module is loaded, or none of these types resolve.
 */
package app.di2

import android.content.Context
import android.content.SharedPreferences
import state.ChatState
import state.ChatStateImpl
import app.settings.DomainStore
import app.settings.PrefsDomainStore
import app.settings2.AdvancedSettings
import app.settings2.ChatSettingsStore
import app.settings2.PreferencesStore
import app.settings2.SettingsStore
import auth.SharedPrefsTokenStorage
import auth.TokenStorage
import com.google.gson.Gson
import data.user.SharedPrefsUserPrefs
import data.user.UserPrefs
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object StorageModule2 {

    /**
     * The token store keeps its Gson for serialising values into the given preferences.
     */
    private fun buildSecureService(
        preferences: SharedPreferences,
        gson: Gson,
    ): TokenStorage = SharedPrefsTokenStorage(
        sp = preferences,
        gson = gson,
    )

    /**
     * MODE_PRIVATE keeps the file private to this app, and Android returns the same instance for
     * the same name within a process.
     */
    private fun openSharedPreferences(
        context: Context,
        name: String,
    ): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun buildSettingsStore(
        preferences: SharedPreferences,
        gson: Gson,
    ): PreferencesStore = SettingsStore(
        prefs = preferences,
        gson = gson,
    )

    /**
     * Takes no dependencies and returns a new ChatStateImpl on each call, so any sharing comes
     * from the singleton registration.
     */
    private fun buildDefaultStore(): ChatState = ChatStateImpl()

    private fun buildSecureStore(
        preferences: SharedPreferences,
    ): DomainStore = PrefsDomainStore(preferences)

    private fun buildClientSettings(
        preferences: SharedPreferences,
        gson: Gson,
    ): UserPrefs = SharedPrefsUserPrefs(
        prefs = preferences,
        gson = gson,
    )

    private fun buildAdvancedSettings(
        preferences: SharedPreferences,
        gson: Gson,
    ): AdvancedSettings = ChatSettingsStore(
        preferences,
        gson,
    )

    /**
     * Each public create function forwards its arguments unchanged to the matching private
     * builder, so code outside Koin can build the same objects.
     */
    fun createSecureService(
        preferences: SharedPreferences,
        gson: Gson,
    ): TokenStorage = buildSecureService(preferences, gson)

    fun openPreferences(
        context: Context,
        name: String,
    ): SharedPreferences = openSharedPreferences(context, name)

    fun createSettingsStore(
        preferences: SharedPreferences,
        gson: Gson,
    ): PreferencesStore = buildSettingsStore(preferences, gson)

    fun createDefaultStore(): ChatState = buildDefaultStore()

    fun createSecureStore(
        preferences: SharedPreferences,
    ): DomainStore = buildSecureStore(preferences)

    fun createClientSettings(
        preferences: SharedPreferences,
        gson: Gson,
    ): UserPrefs = buildClientSettings(preferences, gson)

    fun createAdvancedSettings(
        preferences: SharedPreferences,
        gson: Gson,
    ): AdvancedSettings = buildAdvancedSettings(preferences, gson)

    /**
     * Each preferences definition is reached only through the qualifier it is given in
     * registerDefinitions; for example, SdkPreferencesDefinition is registered under "secure".
     */
    private val securePreferencesDefinition: Function2<Scope, ParametersHolder, SharedPreferences> = SdkPreferencesDefinition

    private val settingsPreferencesDefinition: Function2<Scope, ParametersHolder, SharedPreferences> = SettingsPreferencesDefinition

    private val advancedPreferencesDefinition: Function2<Scope, ParametersHolder, SharedPreferences> = SettingsAltPreferencesDefinition

    private val clientPreferencesDefinition: Function2<Scope, ParametersHolder, SharedPreferences> = ClientPreferencesDefinition

    /**
     * Reads the "secure" preferences by qualifier and the Gson by type; a mistyped qualifier
     * string fails only at first resolution, not at registration.
     */
    private val secureServiceDefinition: Function2<Scope, ParametersHolder, TokenStorage> = { scope, _ ->
        createSecureService(scope.get(named("secure")), scope.get())
    }

    /**
     * Shares the "secure" preferences instance with TokenStorage, so both work on one file, but
     * this store needs no Gson.
     */
    private val secureStoreDefinition: Function2<Scope, ParametersHolder, DomainStore> = { scope, _ ->
        createSecureStore(scope.get(named("secure")))
    }

    /**
     * The settings, client and advanced stores follow the same pattern, each bound to its own
     * qualified preferences file and given the shared Gson.
     */
    private val settingsStoreDefinition: Function2<Scope, ParametersHolder, PreferencesStore> = { scope, _ ->
        createSettingsStore(scope.get(named("settings")), scope.get())
    }

    private val clientSettingsDefinition: Function2<Scope, ParametersHolder, UserPrefs> = { scope, _ ->
        createClientSettings(scope.get(named("client")), scope.get())
    }

    /**
     * AdvancedSettings receives the "advanced" preferences, which come from
     * SettingsAltPreferencesDefinition.
     */
    private val advancedSettingsDefinition: Function2<Scope, ParametersHolder, AdvancedSettings> = { scope, _ ->
        createAdvancedSettings(scope.get(named("advanced")), scope.get())
    }

    /**
     * Registered without a qualifier, so ChatState is looked up by its type alone.
     */
    private val chatStateDefinition: Function2<Scope, ParametersHolder, ChatState> = ChatStateDefinition

    /**
     * Koin creates singles lazily on first lookup by default, so the order of these calls matters
     * less than the qualifier strings matching the lookups above.
     */
    fun registerDefinitions(module: Module) {
        // The qualifiers keep the four SharedPreferences singletons apart; without them, all four
        // would share one type and could not be told apart.
        val securePreferencesQualifier = named("secure")
        module.single(securePreferencesQualifier, definition = securePreferencesDefinition)
        val settingsPreferencesQualifier = named("settings")
        module.single(settingsPreferencesQualifier, definition = settingsPreferencesDefinition)
        val advancedPreferencesQualifier = named("advanced")
        module.single(advancedPreferencesQualifier, definition = advancedPreferencesDefinition)
        val clientPreferencesQualifier = named("client")
        module.single(clientPreferencesQualifier, definition = clientPreferencesDefinition)
        // The store singletons carry no qualifier, so each is resolved by its declared interface
        // type, such as TokenStorage or UserPrefs.
        module.single(definition = secureServiceDefinition)
        module.single(definition = secureStoreDefinition)
        module.single(definition = settingsStoreDefinition)
        module.single(definition = clientSettingsDefinition)
        module.single(definition = advancedSettingsDefinition)
        module.single(definition = chatStateDefinition)
    }
}
