/*
 * Registers a single SocketRepository in a Koin module, built from a Gson that the graph resolves
 * by type and passed through createApiService.
 */
package app.di2

import chat.socket.SocketRepository
import com.google.gson.Gson
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ApiModule {

    private fun buildApiService(
        gson: Gson
    ): SocketRepository = SocketRepository(gson)

    fun createApiService(
        gson: Gson
    ): SocketRepository = buildApiService(
        gson = gson
    )

    fun registerModule(module: Module) {
        // The parameters holder is ignored, so callers cannot pass arguments; the Gson must
        // resolve when the singleton is first requested.
        val socketRepositoryDefinition: Function2<Scope, ParametersHolder, SocketRepository> = { scope, _ ->
            createApiService(scope.get())
        }
        module.single(definition = socketRepositoryDefinition)
    }
}
