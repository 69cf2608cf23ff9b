package app.catalog

/**
 * Pairs a category with its search items, in the given order.
 */
internal class CategoryWithItems(val category: Category, val data: List<SearchItem>)
