/*
 * A Koin definition that builds a CategoryDetailsViewModel from the Android context and a
 * repository resolved by type, ignoring any parameters passed at lookup.
 */
package app.di2

import kb.categories.details.CategoryDetailsViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StartViewModelDefinition : Function2<Scope, ParametersHolder, CategoryDetailsViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): CategoryDetailsViewModel =
        CategoryDetailsViewModel(
            context = scope.androidContext(),
            repository = scope.get(),
        )
}
