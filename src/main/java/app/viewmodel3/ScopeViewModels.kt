@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package app.viewmodel3

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.pickFactory

/**
 * Calls owner once and passes its storeOwner and stateRegistry, in that order, after the lambdas, then
 * delegates to createViewModelFromParams.
 */
fun <T : ViewModel> org.koin.core.scope.Scope.createViewModel(
    qualifier: org.koin.core.qualifier.Qualifier? = null,
    owner: () -> org.koin.androidx.viewmodel.ViewModelOwner,
    clazz: KClass<T>,
    parameters: (() -> Bundle)? = null,
    parameterDefinition: (() -> org.koin.core.parameter.ParametersHolder)? = null,
): T {
    val params = owner.invoke()

    return createViewModelFromParams(
        viewModelParameters = org.koin.androidx.viewmodel.ViewModelParameter(
            clazz,
            qualifier,
            parameters,
            parameterDefinition,
            params.storeOwner,
            params.stateRegistry,
        ),
    )
}

fun <T : ViewModel> org.koin.core.scope.Scope.createViewModelFromParams(viewModelParameters: org.koin.androidx.viewmodel.ViewModelParameter<T>): T {
    // The factory and the provider are built from the same viewModelParameters, and the provider's
    // owner comes from viewModelParameters.viewModelStoreOwner.
    val factory = pickFactory(viewModelParameters)

    return (
        ViewModelProvider(
            viewModelParameters.viewModelStoreOwner,
            factory,
        )).get(
        viewModelParameters.clazz.java,
    )
}
