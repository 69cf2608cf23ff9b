/*
 * The stages of a save, drawn by the fragment's save button.
 */
package app.notifications2

sealed class SaveState {
    object Saved : SaveState()
    object InProgress : SaveState()
    object Failed : SaveState()
}
