/*
 * Declares suspending operations to insert, look up and count Insets records keyed by timestamps.
 */
package source

import geometry.Insets

interface ItemStore {

    suspend fun insert(item: Insets)

    suspend fun findItem(id: Int, timestamp: Int): Insets?

    suspend fun countBetween(startTimestamp: Int, endTimestamp: Int): Int
}
