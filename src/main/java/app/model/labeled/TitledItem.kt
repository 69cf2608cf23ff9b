/*
 * Holds a read-only integer code together with its title string.
 */
package app.model.labeled

class TitledItem(
    val code: Int,
    val title: String
)
