/*
 * Resolves a ViewModel for a ComponentCallbacks, such as an activity or fragment, by taking its
 * default Koin scope and delegating to createViewModel; the opt-in allows Koin internal APIs in
 * this file.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package app.viewmodel

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass
import org.koin.android.ext.android.getKoinScope as getDefaultScope
import org.koin.androidx.viewmodel.ViewModelOwner
import app.viewmodel3.createViewModel as getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * createViewModel takes owner before clazz, so the arguments are reordered here; the owner and
 * parameters lambdas are passed on without being called.
 */
fun <T : ViewModel> ComponentCallbacks.resolveViewModel(
    qualifier: Qualifier?,
    clazz: KClass<T>,
    owner: () -> ViewModelOwner,
    parameters: (() -> ParametersHolder)?
): T = getDefaultScope().getViewModel(
    qualifier,
    owner,
    clazz,
    parameterDefinition = parameters
)
