package app.video.preview

/**
 * The link preview of a video: the page's title, description, image and site name.
 */
class VideoPreviewModel(
    val url: String?,
    val title: String? = null,
    val description: String? = null,
    val imageUrl: String? = null,
    val siteName: String? = null,
    val isError: Boolean = false
) {
    companion object {
        /**
         * A preview carrying only the url.
         */
        fun create(url: String?) = VideoPreviewModel(url)

        fun error(url: String?) = VideoPreviewModel(url, isError = true)
    }
}
