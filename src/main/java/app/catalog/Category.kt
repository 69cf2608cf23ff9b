/*
 * Category id and name, which can also be built from a CategoryData record.
 */
package app.catalog

import app.search.CategoryData

class Category(val id: Int = 0, val name: String = "") {
    constructor(data: CategoryData) : this(data.id, data.name)
}
