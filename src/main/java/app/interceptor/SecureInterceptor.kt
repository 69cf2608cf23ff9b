/*
 * Sets the Authorization header of every request from the product id and secret in the stored
 * registration data, and keeps the method and body as they are.
 */
package app.interceptor

import auth.TokenStorage
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class SecureInterceptor(private val secureRepository: TokenStorage) :
    BaseInterceptor() {

    @Throws(IOException::class)
    override fun proceedChain(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val productKey = secureRepository.getRegistrationData()?.id ?: 0
        val secretKey = secureRepository.getRegistrationData()?.secret.orEmpty()
        val authHeaderValue = "Bearer product=\"$productKey\" secret=\"$secretKey\""

        // header replaces any Authorization value set earlier in the chain.
        return chain.proceed(
            request.newBuilder()
                .header("Authorization", authHeaderValue)
                .method(request.method(), request.body())
                .build()
        )

    }
}
