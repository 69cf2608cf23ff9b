/*
 * Holds two read-only Ints; equality stays reference-based.
 */
package app.inbox

class IntPair(val first: Int, val second: Int)
