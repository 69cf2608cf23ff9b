package app.di

import app.chat.config.ChatConfigHolder
import org.koin.core.Koin

/**
 * The SDK's own Koin container, apart from the app's global one.
 */
internal fun getKoinInstance(): Koin = ChatConfigHolder.koinApplication
