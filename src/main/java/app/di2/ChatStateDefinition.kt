/*
 * Registers the chat state for Koin by handing the lookup to PreferencesModule.provideChatState;
 * the scope and parameters are ignored.
 */
package app.di2

import state.ChatState

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChatStateDefinition : Function2<Scope, ParametersHolder, ChatState> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ChatState {
        return PreferencesModule.provideChatState()
    }
}
