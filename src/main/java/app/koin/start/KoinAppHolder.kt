/*
 * Starts at most one Koin application and keeps its container for later lookup through get. start
 * works under a lock on the holder and records the application before running the declaration, so
 * a second start throws KoinAppAlreadyStartedException; it then creates eager instances.
 */
package app.koin.start

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.error.KoinAppAlreadyStartedException
import org.koin.dsl.KoinAppDeclaration

object KoinAppHolder: KoinAppProvider {

    private var koinApplication: Koin? = null

    private fun startApplication(koinApplication: KoinApplication) {
        if (this.koinApplication != null) throw KoinAppAlreadyStartedException(
            "A Koin Application has already been started"
        )
        this.koinApplication = koinApplication.koin
    }

    override fun start(appDeclaration: KoinAppDeclaration): KoinApplication {
        return synchronized(this) {
            val koinApplication = KoinApplication.init().also(::startApplication)
            appDeclaration(koinApplication)
            koinApplication.createEagerInstances()
            return koinApplication
        }
    }

    /**
     * Throws IllegalStateException until start has run.
     */
    override fun get(): Koin = checkNotNull(koinApplication) {"KoinApplication has not been started"}

}
