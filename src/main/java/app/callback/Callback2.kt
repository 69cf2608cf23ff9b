/*
 * Declares a single no-argument refresh() method for implementers to provide.
 */
package app.callback

interface Callback2 {
    fun refresh()
}
