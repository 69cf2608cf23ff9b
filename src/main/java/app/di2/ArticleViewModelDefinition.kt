/*
 * A Koin definition that builds a DorveNoViewModel from the Android context plus a repository and
 * helper resolved by type from the calling scope, ignoring any passed parameters.
 */
package app.di2

import chat.dorveno.DorveNoViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ArticleViewModelDefinition : Function2<Scope, ParametersHolder, DorveNoViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): DorveNoViewModel =
        DorveNoViewModel(
            context = scope.androidContext(),
            repository = scope.get(),
            dorveNoHelper = scope.get(),
        )
}
