package app.viewmodel3

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

/**
 * Calls owner once and passes its b() and a() results, in that order, after the lambdas, then
 * delegates to createViewModelFromParams.
 */
fun <T : ViewModel> hl.a_2.createViewModel(
    qualifier: fl.a_2? = null,
    owner: () -> tk.a_2,
    clazz: KClass<T>,
    parameters: (() -> Bundle)? = null,
    parameterDefinition: (() -> el.a_2)? = null,
): T {
    val params = owner.invoke()

    return createViewModelFromParams(
        viewModelParameters = tk.b_2(
            clazz,
            qualifier,
            parameters,
            parameterDefinition,
            params.b(),
            params.a(),
        ),
    )
}

fun <T : ViewModel> hl.a_2.createViewModelFromParams(viewModelParameters: tk.b_2<T>): T {
    // The factory and the provider are built from the same viewModelParameters, and the provider's
    // owner comes from viewModelParameters.f().
    val factory = tk.c_2.a(this, viewModelParameters)

    return tk.c_2.b(
        ViewModelProvider(
            viewModelParameters.f(),
            factory,
        ),
        viewModelParameters,
    )
}
