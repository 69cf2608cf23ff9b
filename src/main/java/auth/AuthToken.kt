/*
 * Holds a bearer token with its domain, lifetime in seconds and creation time, and derives expiry
 * from the clock; equality covers all four fields, so equal token strings created at different
 * times differ.
 */
package auth

class AuthToken(
    var domain: String? = null,

    val token: String,

    private var expiresIn: Int = 0,

    private val createdAt: Long = System.currentTimeMillis()
) {

    /**
     * Compares whole elapsed seconds with expiresIn: with expiresIn 3600, a token 3600.9 s old is
     * not expired but one 3601 s old is; the default 0 expires after one full second.
     */
    val isExpired: Boolean
        get() = (System.currentTimeMillis() - createdAt) / 1000 > expiresIn

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthToken) return false

        if (domain != other.domain) return false
        if (token != other.token) return false
        if (expiresIn != other.expiresIn) return false
        if (createdAt != other.createdAt) return false

        return true
    }

    override fun hashCode(): Int {
        var result = domain?.hashCode() ?: 0
        result = 31 * result + token.hashCode()
        result = 31 * result + expiresIn
        result = 31 * result + createdAt.hashCode()
        return result
    }

    override fun toString(): String {
        // Interpolating a token yields the Authorization header value, not the raw token.
        return "Bearer $token"
    }
}
