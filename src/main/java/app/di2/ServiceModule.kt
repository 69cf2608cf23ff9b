/*
 * Registers the app-level singletons with Koin: a Repository wired from nine unqualified
 * dependencies, and a ThemeController. Calling invoke or define adds both definitions, and each is
 * built once on first lookup. Every dependency is resolved by type alone, so each needs exactly
 * one unqualified definition in the loaded modules or resolution fails.
 */
package app.di2

import state.ChatState

import app.settings.DomainStore

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module

import app.remote.RemoteRepository

import app.repository2.Repository

import app.room.state.RoomStateManager

import app.settings2.AdvancedSettings
import app.settings2.PreferencesStore

import chat.socket.SocketRepository

import theme.ThemeController

import auth.TokenStorage

import data.user.UserPrefs

object ServiceModule : (Module) -> Unit {
    /**
     * The parameter order here differs from Repository's constructor: remote comes before
     * deviceStore, and roomStateManager before the advanced settings. The call below reorders the
     * arguments, so changes must follow the constructor's order, not this list.
     */
    private fun createSyncEngine(
        deviceStore: DomainStore,
        remote: RemoteRepository,
        tokenStorage: TokenStorage,
        userStore: UserPrefs,
        simpleDataStore: PreferencesStore,
        advancedSettingsDataStore: AdvancedSettings,
        socketManager: SocketRepository,
        chat: ChatState,
        roomStateManager: RoomStateManager
    ) =
        Repository(remote, deviceStore, tokenStorage, userStore, simpleDataStore, roomStateManager, advancedSettingsDataStore, socketManager, chat)

    /**
     * A public wrapper that passes all nine dependencies to createSyncEngine unchanged.
     */
    fun provideSyncEngine(
        deviceStore: DomainStore,
        remote: RemoteRepository,
        tokenStorage: TokenStorage,
        userStore: UserPrefs,
        simpleDataStore: PreferencesStore,
        advancedSettingsDataStore: AdvancedSettings,
        socketManager: SocketRepository,
        chat: ChatState,
        roomStateManager: RoomStateManager
    ) =
        createSyncEngine(
            deviceStore,
            remote,
            tokenStorage,
            userStore,
            simpleDataStore,
            advancedSettingsDataStore,
            socketManager,
            chat,
            roomStateManager
        )

    override fun invoke(module: Module) {
        define(module)
    }

    fun define(module: Module) {
        //chatManager
        module.single {
            val deviceStore: DomainStore = get()
            val remote: RemoteRepository = get()
            val tokenStorage: TokenStorage = get()
            val userStore: UserPrefs = get()
            val simpleDataStore: PreferencesStore = get()
            val advancedSettingsDataStore: AdvancedSettings = get()
            val socketManager: SocketRepository = get()
            val chat: ChatState = get()
            val roomStateManager: RoomStateManager = get()
            provideSyncEngine(
                deviceStore,
                remote,
                tokenStorage,
                userStore,
                simpleDataStore,
                advancedSettingsDataStore,
                socketManager,
                chat,
                roomStateManager
            )
        }

        //theme
        module.single {
            // androidContext() throws unless Koin was started with an Android context.
            ThemeController(androidContext())
        }
    }
}
