/*
 * A Koin definition that builds a ChatsListViewModel from the Android context and a repository
 * resolved by type; any passed parameters are ignored.
 */
package app.di2

import chat.updates.ChatsListViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SplashViewModelDefinition : Function2<Scope, ParametersHolder, ChatsListViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): ChatsListViewModel =
        ChatsListViewModel(
            context = scope.androidContext(),
            repository = scope.get(),
        )
}
