/*
 * Registers one ChatFormState as a Koin single, so every injection shares the same instance.
 */
package app.di2

import app.chat.form.ChatFormState

import org.koin.core.module.Module

object StorageModule : (Module) -> Unit {
    private fun createStorage() = ChatFormState()

    fun provideStorage() = createStorage()

    override fun invoke(it: Module) {
        define(it)
    }

    fun define(module: Module) {
        module.single { provideStorage() }
    }
}
