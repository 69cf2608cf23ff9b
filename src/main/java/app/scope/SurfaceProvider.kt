package app.scope

import org.koin.core.scope.Scope as a_2

interface SurfaceProvider : ScopeProvider {
    /**
     * Implementers must supply this; scope keeps ScopeProvider's default unless overridden.
     */
    val surface: a_2
}
