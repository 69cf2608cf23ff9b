package app.settings

/**
 * The organisation domain the SDK talks to; "_dps_" in request URLs is replaced by it.
 */
interface DomainStore {
    var domain: String?

    fun get(): String? = domain
}
