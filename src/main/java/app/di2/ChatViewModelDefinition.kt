/*
 * A Koin definition that builds a ChatsSocketHandler from the Android context and a repository and
 * message sender, both resolved by type; the scope must carry an Android context.
 */
package app.di2

import chats.ChatsSocketHandler
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChatViewModelDefinition : Function2<Scope, ParametersHolder, ChatsSocketHandler> {
    override fun invoke(scope: Scope, params: ParametersHolder): ChatsSocketHandler =
        ChatsSocketHandler(
            context = scope.androidContext(),
            repository = scope.get(),
            messagesSender = scope.get(),
        )
}
