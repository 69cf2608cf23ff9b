/*
 * Maps a Retrofit HttpException to its HTTP status code; any other exception gives null.
 */
package app.chat.format

import retrofit2.HttpException

fun toStatusCode(e: Exception): Int? =
    if (e is HttpException) {
        e.code()
    } else {
        null
    }
