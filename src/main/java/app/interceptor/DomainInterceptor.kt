/*
 * Swaps the stored domain into each request url and adds fixed client headers before passing the
 * request on.
 */
package app.interceptor

import app.settings.DomainStore
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class DomainInterceptor(private val domainRepository: DomainStore) :
    BaseInterceptor() {

    @Throws(IOException::class)
    override fun proceedChain(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // A missing domain or a rewritten url that cannot be parsed throws IOException, and
        // BaseInterceptor turns that into a failed response.
        val domain = domainRepository.get() ?: throw IOException("wrong domain: null")

        // "_dps_" in the url is a placeholder for the domain
        val url = request.url().toString()
            .replace("_dps_", domain, false)
        val httpUrl = HttpUrl.parse(url) ?: throw IOException("wrong domain: $url")

        return chain.proceed(
            request.newBuilder()
                .header("SDK-Version", "3.2.3-rc-01")
                .header("User-Agent", "SDK android")
                .header("Connection", "close")
                .url(httpUrl)
                .build()
        )
    }
}
