/*
 * A Koin definition that builds an HcChatViewModel from the Android context and four dependencies
 * resolved by type: a repository, a video service, a message sender and a helper, with passed
 * parameters ignored.
 */
package app.di2

import app.chat4.HcChatViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChatListViewModelDefinition : Function2<Scope, ParametersHolder, HcChatViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): HcChatViewModel =
        HcChatViewModel(
            context = scope.androidContext(),
            repository = scope.get(),
            videoService = scope.get(),
            messagesSender = scope.get(),
            dorveNoHelper = scope.get(),
        )
}
