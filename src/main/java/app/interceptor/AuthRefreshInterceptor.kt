/*
 * Adds a user access token to each request and gets a new one when none is saved or the saved one
 * has expired. Without a refresh token it logs in with the product credentials, and with one it
 * refreshes, falling back to login if the refresh fails. storeAuthData writes the results to
 * TokenStorage and UserPrefs. The refreshing flag lets only one login or refresh call run at a
 * time across threads.
 */
package app.interceptor

import api.AuthApi
import app.settings.DomainStore
import auth.AuthToken
import auth.TokenStorage
import com.synevik.library.repository.models.remote.auth.NAuthResponse
import data.user.UserPrefs
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Interceptor
import okhttp3.Response

class AuthRefreshInterceptor(
    private val api: AuthApi,
    private val domainRepository: DomainStore,
    val customerRepository: UserPrefs,
    val secureRepository: TokenStorage
) : BaseInterceptor() {

    /**
     * True while a login or refresh call is in flight; waiting threads poll it once a second.
     */
    private var refreshing = AtomicBoolean(false)

    private fun fetchAuthResponse(): NAuthResponse? {
        // A missing domain throws before the flag is taken, and BaseInterceptor turns it into a
        // failed response.
        val domain = domainRepository.get() ?: throw RuntimeException("Domain not found")
        val customerId = customerRepository.userModelId
        val (deviceType, creationDateIsPresent) = customerRepository.deviceInfo
        // The stored user id is sent unless a user model id exists and the device info reports no
        // creation date, in which case null is sent.
        val userId = if (customerId != null && !creationDateIsPresent) null else customerRepository.userId

        val productKey = secureRepository.getRegistrationData()?.id ?: 0
        val secretKey = secureRepository.getRegistrationData()?.secret ?: ""
        val authHeaderValue = "Bearer product=\"$productKey\" secret=\"$secretKey\""

        // Blocks this thread until no other call holds the flag; both the success and failure
        // paths below clear it.
        while (!refreshing.compareAndSet(false, true)) {
            Thread.sleep(1000)
        }

        return try {
            val response = api.login(
                domain, customerId, userId, deviceType,
                mapOf("Authorization" to authHeaderValue)
            ).execute().body()
            refreshing.set(false)
            response
        } catch (e: Exception) {
            refreshing.set(false)
            e.printStackTrace()
            // A failed login yields null, and the request then goes on with no new token in its
            // header.
            null
        }
    }

    private fun storeAuthData(response: NAuthResponse?): AuthToken? {
        val authData = response?.data
        val userId = response?.userId

        val domain = domainRepository.get() ?: throw RuntimeException("Domain not found")
        // The access token and the refresh token both take the response's expiresIn and are stored
        // under the current domain.
        val token = authData?.let { AuthToken(domain, it.token, it.expiresIn) }
        val refreshToken = authData?.let { AuthToken(domain, it.refreshToken, it.expiresIn) }

        token?.let { secureRepository.setToken(domain, it) }
        refreshToken?.let { secureRepository.setRefreshToken(domain, it) }

        // The user id from the response replaces the stored one, narrowed to Int.
        userId?.let { customerRepository.userId = it.toInt() }

        return token
    }

    private fun refreshAuth(refreshToken: AuthToken, authToken: AuthToken): NAuthResponse? {
        while (!refreshing.compareAndSet(false, true)) {
            Thread.sleep(1000)
        }

        return try {
            val response = api.refreshToken(
                refreshToken.token,
                mapOf("Authorization" to authToken.toString())
            ).execute().body() ?: throw IllegalStateException()
            refreshing.set(false)
            response
        } catch (e: Exception) {
            refreshing.set(false)
            // The flag is cleared first because fetchAuthResponse waits to take it again;
            // otherwise this thread would wait on itself forever.
            fetchAuthResponse()
        }
    }

    @Throws(IOException::class, InterruptedException::class)
    override fun proceedChain(chain: Interceptor.Chain): Response {
        // An expired token is renewed with the refresh token, or by logging in again without one
        val savedToken = secureRepository.token
        val authToken = if (savedToken != null) {
            if (savedToken.isExpired) {
                val refreshToken = secureRepository.refreshToken
                if (refreshToken == null)
                    storeAuthData(fetchAuthResponse())
                else
                    storeAuthData(refreshAuth(refreshToken, savedToken))
            } else {
                savedToken
            }
        } else {
            storeAuthData(fetchAuthResponse())
        }

        val request = chain.request()
        return chain.proceed(
            request.newBuilder()
                .header("Authorization", authToken?.toString().orEmpty())
                .method(request.method(), request.body())
                .build()
        )
    }
}
