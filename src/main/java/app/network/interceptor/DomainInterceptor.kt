/*
 * Points each request at the domain held in storage. The call fails with an IOException when no
 * domain is stored or when the rewritten URL does not parse.
 */
package app.network.interceptor

import app.session.domain.DomainStorage as DomainRepository
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class DomainInterceptor(private val domainRepository: DomainRepository) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val domain = domainRepository.get()
            ?: throw IOException("wrong domain")

        // Swap the domain placeholder in the request URL for the stored domain
        val url = HttpUrl.parse(
            request.url().toString().replace(
                "_dps_",
                domain,
                false
            )
        )
            ?: throw IOException("wrong domain")

        // Only the URL changes; the method, headers and body are copied from the original request.
        val newRequest = request.newBuilder().url(url).build()

        return chain.proceed(newRequest)
    }
}
