/*
 * Gives implementers a default Koin instance from the global default context.
 */
package app.scope

interface ScopeProvider {
    val scope: org.koin.core.Koin get() = org.koin.mp.KoinPlatformTools.defaultContext().get()
}
