/*
 * Lets ViewModelProvider get ViewModels from a given Koin scope. The create method ignores
 * modelClass, resolves the class, qualifier and parameters held in ViewModelParameter, and casts
 * the result to the requested type without checking it.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.core.scope.Scope
import org.koin.androidx.viewmodel.ViewModelParameter

class ScopedViewModelFactory<T : ViewModel>(
    private val scope: Scope,
    private val parameters: ViewModelParameter<T>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return scope.get(
            parameters.clazz,
            parameters.qualifier,
            parameters.parameters
        ) as T
    }
}
