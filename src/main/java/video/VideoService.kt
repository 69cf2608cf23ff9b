/*
 * Builds a preview of a video link off the main thread. The page is fetched with OkHttp on one
 * worker thread, its Open Graph meta tags are pulled out with a regular expression, and the result
 * is posted to the main thread. Any exception during the fetch produces an error preview for the
 * same url.
 */
package video

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.video.preview.VideoPreviewModel
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.Executors

/**
 * Loads the preview of a video link from the page's Open Graph tags; the callback runs on the main
 * thread.
 */
class VideoService private constructor(
    private val context: Context?,
    private val client: OkHttpClient,
    private val needSessionTokenRefresh: Boolean,
    private val isAllowLogging: Boolean
) {
    /**
     * With a single worker thread, previews load one at a time in request order.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadPreview(url: String, callback: (VideoPreviewModel) -> Unit) {
        executor.execute {
            val preview = try {
                // use closes the response. A missing body reads as empty text, so every field
                // comes back null.
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val html = response.body()?.string().orEmpty()
                    VideoPreviewModel(
                        url,
                        meta(html, "og:title"),
                        meta(html, "og:description"),
                        meta(html, "og:image"),
                        meta(html, "og:site_name")
                    )
                }
            } catch (e: Exception) {
                // This also covers an invalid url, which Request.Builder rejects inside the try; a
                // non-success status is still parsed as a page.
                VideoPreviewModel.error(url)
            }
            mainHandler.post { callback(preview) }
        }
    }

    /**
     * Only tags whose property attribute comes before content are matched. The opening quote is
     * captured and reused to close the value, so content may hold the other kind: <meta
     * property='og:title' content="A 'clip'"> gives A 'clip'.
     */
    private fun meta(html: String, property: String): String? =
        Regex("<meta[^>]+property=[\"']$property[\"'][^>]+content=([\"'])([\\s\\S]*?)\\1", RegexOption.IGNORE_CASE)
            .find(html)?.groupValues?.get(2)

    class Builder {
        private var context: Context? = null
        private var client: OkHttpClient? = null
        private var needSessionTokenRefresh = false
        private var isAllowLogging = false

        fun setContext(context: Context) = apply { this.context = context }
        fun setOkHttpClient(client: OkHttpClient) = apply { this.client = client }
        fun setNeedSessionTokenRefresh(need: Boolean) = apply { needSessionTokenRefresh = need }
        fun setIsAllowLogging(allow: Boolean) = apply { isAllowLogging = allow }

        fun build() = VideoService(context, client ?: OkHttpClient(), needSessionTokenRefresh, isAllowLogging)
    }

    /**
     * Links of the video sites whose previews are loaded.
     */
    object Filters {
        private val patterns = listOf(
            Regex("https?://(www\\.|m\\.)?youtube\\.com/watch\\?\\S+"),
            Regex("https?://youtu\\.be/\\S+"),
            Regex("https?://(www\\.)?vimeo\\.com/\\d+\\S*")
        )

        fun all(): List<Regex> = patterns
    }

    companion object {
        val filters = Filters
    }
}
