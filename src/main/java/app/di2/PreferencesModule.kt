package app.di2

import android.content.Context
import android.content.SharedPreferences
import state.ChatState

/**
 * Providers behind the preference and chat-state definitions of StorageModule2.
 */
internal object PreferencesModule {
    fun providePreferences(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun provideChatState(): ChatState = StorageModule2.createDefaultStore()
}
