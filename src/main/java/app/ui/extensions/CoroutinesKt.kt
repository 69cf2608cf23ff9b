/*
 * Runs a suspend block with retries: up to times - 1 guarded attempts with growing delays, then
 * one last attempt whose exception reaches the caller.
 */
package app.ui.extensions

import android.util.Log
import kotlinx.coroutines.delay
import retrofit2.HttpException

suspend fun <T> retryIO(
    times: Int = 20,
    initialDelay: Long = 500, // 0.5 second
    maxDelay: Long = 1000,    // 1 second
    factor: Double = 2.0,
    block: suspend () -> T
): T {
    var currentDelay = initialDelay
    Log.d("retryIO", "-> $times")
    run retrying@{
        // With the defaults the waits are 500 ms, then 1000 ms each, since doubling is capped at
        // maxDelay; a times of 1 or less skips the loop and makes only the final call.
        repeat(times - 1) { i ->
            try {
                Log.d("retryIO", "-----> $i")
                return block()
            } catch (e: Exception) {
                // These responses won't change on retry: stop retrying and make the last attempt at once
                if (e is HttpException && (e.code() == 404 || e.code() == 401 || e.code() == 403 || e.code() == 422)) {
                    return@retrying
                }
                e.printStackTrace()
                delay(currentDelay)
                currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
            }
        }
    }
    return block()
}
