/*
 * Matcher extension adding an untyped test predicate and redeclaring hashCode abstractly.
 */
package functional

interface Matcher2<T> : Matcher {

    fun test(t: Any?): Boolean
    override fun hashCode(): Int
}
