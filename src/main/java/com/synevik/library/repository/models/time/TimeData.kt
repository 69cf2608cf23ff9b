package com.synevik.library.repository.models.time

/**
 * A point in time in milliseconds, read from the server's seconds or date strings by
 * TimeDataDeserializer. 0 when the server sent none.
 */
class TimeData {
    var time: Long = 0L
        private set

    val value: Long
        get() = time

    fun setTimestamp(timestamp: Long) {
        time = timestamp
    }
}
