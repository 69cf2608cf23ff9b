/*
 * A Koin definition that builds a KnowledgeBaseViewModel from the Android context and a repository
 * resolved by type; any parameters passed at lookup are ignored.
 */
package app.di2

import app.knowledgebase.screens.KnowledgeBaseViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoginViewModelDefinition : Function2<Scope, ParametersHolder, KnowledgeBaseViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): KnowledgeBaseViewModel =
        KnowledgeBaseViewModel(
            context = scope.androidContext(),
            repository = scope.get(),
        )
}
