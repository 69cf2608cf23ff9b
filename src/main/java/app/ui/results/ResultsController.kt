/*
 * Swaps the adapter of a single RecyclerView between the two adapters given at construction. Each
 * call replaces whatever adapter was set before. theme is only stored and exposed.
 */
package app.ui.results

import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.design.HCTheme

/**
 * Switches one list between the categories and the search results.
 */
class ResultsController(
    private val recyclerView: RecyclerView,
    val theme: HCTheme.CardTitleDescriptionTheme,
    private val categoriesAdapter: RecyclerView.Adapter<*>,
    private val searchAdapter: RecyclerView.Adapter<*>
) {
    fun showCategories() {
        recyclerView.adapter = categoriesAdapter
    }

    fun showSearchResults() {
        recyclerView.adapter = searchAdapter
    }
}
