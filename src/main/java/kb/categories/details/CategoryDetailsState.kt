/*
 * Four singleton load outcomes that the view model publishes and the fragment matches
 * exhaustively.
 */
package kb.categories.details

sealed class CategoryDetailsState {
    object Loading : CategoryDetailsState()
    object Content : CategoryDetailsState()
    object Empty : CategoryDetailsState()
    object Error : CategoryDetailsState()
}
