/*
 * Supplies DefaultModule as the Koin module through the createModule override of
 * ThrowableSuppressor.
 */
package app.plugin.koin

import app.errors.ThrowableSuppressor
import app.module.KoinModule
import app.module.defaults.DefaultModule

open class DefaultKoinModuleProvider: ThrowableSuppressor() {
    override fun createModule(): KoinModule = DefaultModule()
}
