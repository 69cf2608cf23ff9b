/*
 * Turns counters keyed by numeric strings into IntPairs: key "3" with value 7 gives IntPair(3, 7),
 * and non-numeric keys are dropped.
 */
package app.mapper.inbox

import app.inbox.IntPair
import app.inbox.model.RatingCountersResponse

class RatingCountersMapper {
    suspend fun map(ratingCounters: RatingCountersResponse): List<IntPair> {
        return ratingCounters.counters.mapNotNull {
            it.key.toIntOrNull()?.let { i -> IntPair(i, it.value) }
        }
    }
}
