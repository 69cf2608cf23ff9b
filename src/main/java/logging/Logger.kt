package logging

import android.util.Log

/**
 * Log output of the app and of the embedded chat library, written under the caller's tag.
 */
object Logger {

    fun log(tag: String, message: String?) {
        Log.d(tag, message.toString())
    }

    fun debug(tag: String, message: String?) = log(tag, message)

    fun warn(tag: String, message: String?) {
        Log.w(tag, message.toString())
    }

    fun warning(tag: String, message: String?) = warn(tag, message)

    fun error(tag: String, message: Any?) {
        if (message is Throwable) Log.e(tag, message.message, message) else Log.e(tag, message.toString())
    }

    fun exception(tag: String, e: Throwable) = error(tag, e)

    fun logException(tag: String, e: Throwable) = error(tag, e)
}
