/*
 * The four phases of a category fetch, posted by loadCategories.
 */
package ui.kb.categories

sealed class CategoriesState {
    object Loading : CategoriesState()
    object Loaded : CategoriesState()
    object Empty: CategoriesState()
    object Error : CategoriesState()
}
