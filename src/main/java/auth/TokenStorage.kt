/*
 * Contract for storing access and refresh tokens per domain, clearing them, and keeping
 * registration data; SharedPrefsTokenStorage implements it.
 */
package auth

import com.synevik.library.repository.models.local.InitModel

interface TokenStorage {

    val token: AuthToken?

    val refreshToken: AuthToken?

    fun setRefreshToken(domain: String?, token: AuthToken)

    fun setToken(domain: String, token: AuthToken)

    fun clearToken(domain: String?)

    fun clearCurrentUser()

    fun getRegistrationData(): InitModel?

    fun setRegistrationData(data: InitModel?)
}
