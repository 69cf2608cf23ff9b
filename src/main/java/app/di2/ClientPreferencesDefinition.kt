/*
 * Supplies the "hc.sdk.client" SharedPreferences for Koin. It takes Koin's Android context, which
 * must be registered at startup, and passes it with that fixed name to
 * PreferencesModule.providePreferences.
 */
package app.di2

import android.content.SharedPreferences

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClientPreferencesDefinition : Function2<Scope, ParametersHolder, SharedPreferences> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedPreferences {
        val context = scope.androidContext()
        return PreferencesModule.providePreferences(context, "hc.sdk.client")
    }
}
