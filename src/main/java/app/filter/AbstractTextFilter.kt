/*
 * Base class for regex-driven text filters whose subclasses supply the pattern, source, key and
 * wrap/unwrap conversions.
 */
package app.filter

import app.util.hash.getGroupValue

abstract class AbstractTextFilter<T> {
    abstract val entityClass: Class<T>
    abstract val pattern: String
    abstract val key: String
    abstract val source: String

    abstract fun unwrap(text: String): String
    abstract fun wrap(text: String): String


    /**
     * The Regex is rebuilt on every call, and a null text short-circuits to false.
     */
    fun matches(text: String?): Boolean {
        return text?.let {
            val pattern = Regex(pattern)
            pattern.containsMatchIn(it)
        } ?: false
    }

    fun findSegment(target: String?): String? {
        return target?.let {
            source.getGroupValue(it, 1)
        }
    }
}
