/*
 * A Koin definition that builds a ChatListViewModel from the Android context, a repository and a
 * chat message sender, both resolved by type, ignoring any passed parameters.
 */
package app.di2

import com.synevik.library.ui.screens.main.ChatListViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MainViewModelDefinition : Function2<Scope, ParametersHolder, ChatListViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): ChatListViewModel =
        ChatListViewModel(
            context = scope.androidContext(),
            repository = scope.get(),
            chatMessagesSender = scope.get(),
        )
}
