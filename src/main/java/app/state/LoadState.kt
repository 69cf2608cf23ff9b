/*
 * Loading states: nothing started, request in progress, or no results.
 */
package app.state

sealed class LoadState {
    object Idle : LoadState()
    object Loading : LoadState()
    object Empty : LoadState()
}
