/*
 * Registers one RoomStateManager singleton in a Koin module, wrapping the DraftRepository that the
 * graph resolves by type and passes in as its roomRepository argument.
 */
package app.di2

import app.repository3.DraftRepository
import app.room.state.RoomStateManager
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RepositoryModule {

    private fun buildRepository(
        draftRepository: DraftRepository
    ): RoomStateManager = RoomStateManager(
        roomRepository = draftRepository
    )

    fun createRepository(
        draftRepository: DraftRepository
    ): RoomStateManager = buildRepository(
        draftRepository = draftRepository
    )

    fun registerModule(module: Module) {
        // Resolution is by type alone, so a DraftRepository must be resolvable when the singleton
        // is first requested; parameters passed at lookup are unused.
        val roomStateDefinition: Function2<Scope, ParametersHolder, RoomStateManager> = { scope, _ ->
            createRepository(scope.get())
        }
        module.single(definition = roomStateDefinition)
    }
}
