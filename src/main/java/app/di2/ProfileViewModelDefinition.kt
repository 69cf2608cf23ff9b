/*
 * A Koin definition that builds a SyneVikViewModel from the Android context plus a repository and
 * message sender resolved by type; any passed parameters are ignored.
 */
package app.di2

import app.synevik.viewmodel.SyneVikViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProfileViewModelDefinition : Function2<Scope, ParametersHolder, SyneVikViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): SyneVikViewModel =
        SyneVikViewModel(
            context = scope.androidContext(),
            repository = scope.get(),
            messagesSender = scope.get(),
        )
}
