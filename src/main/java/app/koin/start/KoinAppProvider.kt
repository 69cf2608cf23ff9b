package app.koin.start

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.KoinAppDeclaration

interface KoinAppProvider {

    /**
     *  Initialize a Koin Application context using KoinApplication DSL
     */
    fun start(appDeclaration: KoinAppDeclaration): KoinApplication

    /**
     * Call only after start; KoinAppHolder throws before that.
     */
    fun get(): Koin
}
