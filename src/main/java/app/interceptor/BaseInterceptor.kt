/*
 * Base for the app's OkHttp interceptors: subclasses put their request handling in proceedChain,
 * and intercept is the only caller of it and checks what comes back.
 */
package app.interceptor

import android.util.Log
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

abstract class BaseInterceptor : Interceptor {

    // Unsuccessful or failed calls are turned into a synthetic response instead of throwing
    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            val response: Response = proceedChain(chain)
            if (!response.isSuccessful) {
                // Reading the body here consumes it. Its text becomes both the message and the
                // body of the replacement response, which keeps the original status code.
                val body = response.body()?.string().toString()
                Log.d("BaseInterceptor", body)

                return Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(response.code())
                    .message(body)
                    .body(ResponseBody.create(null, body))
                    .build()
            }

            response
        } catch (e: Exception) {
            // Any exception, including the IOException a subclass throws from proceedChain,
            // becomes a response with code 999 and the exception's text as its body.
            Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(999)
                .message("Error")
                .body(ResponseBody.create(null, "$e"))
                .build()
        }
    }

    @Throws(IOException::class, InterruptedException::class)
    abstract fun proceedChain(chain: Interceptor.Chain): Response
}
