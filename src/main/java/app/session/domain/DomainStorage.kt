package app.session.domain

/**
 * The organization (sub-domain) the agent signed in to; null when none is stored.
 */
interface DomainStorage {
    var domain: String?

    fun get(): String? = domain

    fun clear()
}
