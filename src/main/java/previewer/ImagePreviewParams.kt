package previewer

import java.io.Serializable

/**
 * What the image previewer opens: the image url, with the date and author of the article it came
 * from.
 */
class ImagePreviewParams(
    val imageUrl: String?,
    val date: Long,
    val author: String?,
    val showInfo: Boolean,
    val isDark: Boolean
) : Serializable {

    class Builder {
        private var imageUrl: String? = null
        private var date: Long = 0
        private var author: String? = null
        private var showInfo: Boolean = false
        private var isDark: Boolean = false

        fun setImageUrl(imageUrl: String?) = apply { this.imageUrl = imageUrl }
        fun setDate(date: Long) = apply { this.date = date }
        fun setAuthor(author: String?) = apply { this.author = author }
        fun setShowInfo(showInfo: Boolean) = apply { this.showInfo = showInfo }
        fun setDark(isDark: Boolean) = apply { this.isDark = isDark }

        fun build() = ImagePreviewParams(imageUrl, date, author, showInfo, isDark)
    }
}
