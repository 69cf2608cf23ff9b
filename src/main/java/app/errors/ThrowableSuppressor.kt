/*
 * Attaches the second throwable to the first as a suppressed exception.
 */
package app.errors

import xi.a_2

open class ThrowableSuppressor : a_2() {
    override fun a(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
