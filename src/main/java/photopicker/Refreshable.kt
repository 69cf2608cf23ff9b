/*
 * Declares a single refresh hook for components that can reload their contents on request.
 */
package photopicker

interface Refreshable {

    fun refresh()
}
