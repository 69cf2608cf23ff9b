package app.ui.extensions

import java.net.HttpURLConnection
import retrofit2.HttpException

/**
 * Any exception that is not an HttpException gives a null code and so false.
 */
fun Exception.isUnauthorizedOrForbidden() = (this as? HttpException)?.code() == HttpURLConnection.HTTP_UNAUTHORIZED || (this as? HttpException)?.code() == HttpURLConnection.HTTP_FORBIDDEN

fun Exception.isBadRequestOrNotFound() = (this as? HttpException)?.code() == HttpURLConnection.HTTP_BAD_REQUEST || (this as? HttpException)?.code() == HttpURLConnection.HTTP_NOT_FOUND

object HttpStatusCodes {
    /**
     * The HTTP status of a failed request; null for any other exception.
     */
    fun toStatusCode(e: Exception): Int? = (e as? HttpException)?.code()
}
