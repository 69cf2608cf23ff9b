/*
 * A media item for a photo that adds a size; two photos are equal when their ids match, whatever
 * their title, path or size.
 */
package model.media

class Photo : MediaItem {
    var size = 0
        private set

    constructor(id: Int, title: String?, path: String?, size: Int, uriPath: String) : super(
        id,
        title,
        path,
        uriPath
    ) {
        this.size = size
    }

    constructor() : super(0, null, null)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Photo) {
            return false
        }
        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }
}
