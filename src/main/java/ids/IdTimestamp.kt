/*
 * Pairs an id with a timestamp, both 1 unless given, with setters kept private to the class.
 */
package ids

class IdTimestamp {
    var id: Int = 1
        private set

    var timestamp: Long = 1L
        private set

    constructor()
    constructor(id: Int, timestamp: Long) : this() {
        this.id = id
        this.timestamp = timestamp
    }
}
