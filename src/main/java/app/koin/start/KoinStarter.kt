package app.koin.start

import app.koin.platform.KoinPlatform
import org.koin.core.KoinApplication
import org.koin.dsl.KoinAppDeclaration

object KoinStarter {
    /**
     * Starts through KoinPlatform's provider, so that provider's repeat-start rules apply.
     */
    inline fun startKoin(noinline appDeclaration: KoinAppDeclaration): KoinApplication = KoinPlatform.koinAppProvider().start(appDeclaration)
}
