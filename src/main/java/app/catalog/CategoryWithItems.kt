/*
 * Pairs a category with the search items listed under it.
 */
package app.catalog

class CategoryWithItems(val category: Category, val data: List<SearchItem>)
