/*
 * Fetches and deletes the Firebase Cloud Messaging registration token from suspend code, bridging
 * the callback-based Task API into coroutines with suspendCancellableCoroutine. getToken first
 * checks that Firebase classes are present and an app is initialized. It then awaits fetchToken
 * and turns any failure other than cancellation into an empty string. deleteToken checks only that
 * the classes are present and lets failures reach the caller.
 */
package app.messaging

import android.content.Context
import logging.Logger
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.IOException

class NotificationServiceHelper {
    /**
     * Returns the token, or "" when Firebase is not set up, when the task yields null, or when any
     * exception other than cancellation occurs.
     */
    suspend fun getToken(context: Context): String {
        if (!isFirebaseInitialized(context)) {
            Logger.log("HCLog", "Firebase disabled")
            return ""
        }

        return try {
            fetchToken() ?: ""
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation still propagates instead of being swallowed
            // into an empty token.
            throw e
        } catch (e: Exception) {
            ""
        }
    }
    private suspend fun fetchToken(): String? {
        return suspendCancellableCoroutine { cancellableContinuation ->
            try {
                FirebaseMessaging.getInstance()
                    .token
                    .addOnCompleteListener { task ->
                        try {
                            // Reading result on a failed task throws, which lands in the catch
                            // below and resumes with that exception.
                            val token = task.result
                            val result = if (task.isSuccessful) token else null
                            // The isActive checks matter because on failure both the complete and
                            // failure listeners run; the first resume deactivates the
                            // continuation, so the second is skipped.
                            if (cancellableContinuation.isActive) {
                                cancellableContinuation.resumeWith(Result.success(result))
                            }
                        } catch (e: Exception) {
                            if (cancellableContinuation.isActive) {
                                cancellableContinuation.resumeWith(Result.failure(e))
                            }
                        }
                    }
                    .addOnFailureListener { exception ->
                        if (cancellableContinuation.isActive) {
                            cancellableContinuation.resumeWith(Result.failure(exception))
                        }
                    }
            } catch (e: Exception) {
                if (cancellableContinuation.isActive) {
                    cancellableContinuation.resumeWith(Result.failure(e))
                }
            }
        }
    }
        /**
         * The && short-circuits, so getApps is only reached once the class check has passed.
         */
        fun isFirebaseInitialized(context: Context): Boolean {
            return hasFirebaseClasses() && FirebaseApp.getApps(context).isNotEmpty()
        }
    /**
     * ClassNotFoundException and NoClassDefFoundError both map to false; any other throwable
     * propagates to the caller.
     */
    private fun hasFirebaseClasses(): Boolean {
        return try {
            // touching FirebaseApp fails when Firebase is not on the classpath
            FirebaseApp.DEFAULT_APP_NAME
            true
        } catch (e: ClassNotFoundException) {
            false
        } catch (e: NoClassDefFoundError) {
            false
        }
    }
    suspend fun deleteToken() {
        if (!hasFirebaseClasses()) return

        suspendCancellableCoroutine<Unit> { continuation ->
            try {
                FirebaseMessaging.getInstance().deleteToken()
                    .addOnCompleteListener {
                        try {
                            if (continuation.isActive) {
                                // A task exception resumes with failure, otherwise with Unit;
                                // unlike in getToken, this failure is thrown to the caller of
                                // deleteToken.
                                continuation.resumeWith(it.exception?.let { e -> Result.failure<Unit>(e) } ?: Result.success(Unit))
                            }
                        } catch (e: Exception) {
                            if (continuation.isActive) {
                                continuation.resumeWith(Result.failure(e))
                            }
                        }
                    }
                    .addOnFailureListener {
                        if (continuation.isActive) {
                            continuation.resumeWith(Result.failure(it))
                        }
                    }
            } catch (e: IOException) {
                e.printStackTrace()
                if (continuation.isActive) {
                    continuation.resumeWith(Result.failure(e))
                }
            }
        }
    }
}
