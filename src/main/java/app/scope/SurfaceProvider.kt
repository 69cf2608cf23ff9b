/*
 * Requires implementers of the Koin provider to also supply a Koin Scope.
 */
package app.scope

import org.koin.core.scope.Scope

interface SurfaceProvider : ScopeProvider {
    val surface: Scope
}
