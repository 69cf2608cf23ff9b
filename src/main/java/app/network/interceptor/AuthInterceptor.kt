/*
 * Adds fixed client headers, the SDK version and, when a token is stored, a bearer Authorization
 * header to every outgoing request before passing it on.
 */
package app.network.interceptor

import app.session.prefs.AuthStorage
import com.synevik.library.core.SyneVik
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(private val secureRepository: AuthStorage) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val original = chain.request()
        val builder = original.newBuilder()
            .header("User-Agent", "Agent app android")
            .header("Connection", "close")
        builder.header("SDK-Version", SyneVik.getVersion())

        val lastToken = secureRepository.lastToken
        secureRepository.userId

        // Without a stored token the request is still sent, only without authorization.
        if (lastToken != null) {
            builder.header("Authorization", "Bearer token=\"${lastToken.value}\"")
        }

        builder.method(original.method(), original.body())

        return chain.proceed(builder.build())
    }
}
