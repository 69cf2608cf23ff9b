/*
 * Converts an Int to its decimal text through Kotlin's toString.
 */
package app.chat.format

object NumberStrings {

fun toText(int: Int): String = int.toString()
}
