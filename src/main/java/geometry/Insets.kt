/*
 * Four integer insets that default to zero, and only bottom can change after construction.
 */
package geometry

class Insets(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    var bottom: Int = 0,
)
