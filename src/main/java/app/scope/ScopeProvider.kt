package app.scope

interface ScopeProvider {
    /**
     * Default getter runs on every read and stores nothing; implementers may override it.
     */
    val scope: xk.a_2 get() = ll.a_2.a().get()
}
