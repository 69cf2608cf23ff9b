/*
 * Search result entry holding its id, text and position in the list.
 */
package app.catalog

import app.search.SearchResult

class SearchItem(val id: Int, val text: String, val position: Int) {
    constructor(response: SearchResult, position: Int) : this(response.id, response.text, position)
}
