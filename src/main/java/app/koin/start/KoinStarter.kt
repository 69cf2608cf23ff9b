/*
 * Starts Koin in the platform's default global context, separate from KoinAppHolder, and returns
 * the started application.
 */
package app.koin.start

import org.koin.mp.KoinPlatformTools as KoinPlatform
import org.koin.core.KoinApplication
import org.koin.dsl.KoinAppDeclaration

object KoinStarter {
    inline fun startKoin(noinline appDeclaration: KoinAppDeclaration): KoinApplication = KoinPlatform.defaultContext().startKoin(appDeclaration)
}
