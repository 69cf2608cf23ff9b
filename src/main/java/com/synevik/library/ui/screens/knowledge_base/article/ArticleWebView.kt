/*
 * Shows knowledge-base article HTML in a transparent WebView and connects it to the host through a
 * Listener. loadContent escapes the HTML and loads it. When the page finishes, addScripts fetches
 * a stylesheet on the IO dispatcher, trying the network first and the bundled asset second, then
 * injects it through javascript: URLs together with an optional dark-theme class and image click
 * handlers. Page scripts call back through the JsCallback registered as "AndroidCallback", which
 * reports readiness and forwards image taps. Matching image requests are decoded by Coil and
 * served back as PNG scaled to the view width, and link navigations go to the listener instead of
 * loading.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.synevik.library.core.options.design.HCTheme
import app.ui.extensions.calculateScaledSize
import app.ui.extensions.ContextUtils.getColor
import app.ui.extensions.isLightColor
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.URL
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import coil.request.ImageRequest
import androidx.core.graphics.drawable.toBitmap
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers

@SuppressLint("SetJavaScriptEnabled")
class ArticleWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : WebView(context, attrs, defStyle), CoroutineScope {

    /**
     * Parent job for coroutines launched by addScripts; cancelling it in destroy stops a pending
     * stylesheet fetch before the view is torn down.
     */
    private val job = Job()

    /**
     * Coroutines start on the main thread, so the loadUrl calls that follow withContext run on the
     * UI thread, as WebView requires.
     */
    override val coroutineContext: CoroutineContext
        get() = job.plus(Dispatchers.Main)

    override fun destroy() {
        job.cancel()
        super.destroy()
    }

    interface Listener {
        fun onPageReady()
        fun onImageClicked(src: String)
        fun onUrlClicked(link: String)
    }

    class JsCallback(listener: Listener?) {

        var listener: Listener? = listener
            private set

        private val handler = Handler(Looper.getMainLooper())

        private val onLoadedTask = Runnable {
            this.listener?.onPageReady()
        }

        /**
         * Cancels a pending ready notification and drops the listener, so a replaced callback can
         * no longer reach the host.
         */
        fun detach() {
            handler.removeCallbacks(onLoadedTask)
            listener = null
        }

        @JavascriptInterface
        fun onScriptLoaded() {
            // Each call posts the runnable again after 500 ms, so repeated calls can produce more
            // than one onPageReady.
            handler.postDelayed(onLoadedTask, 500)
        }

        @JavascriptInterface
        fun onImageClicked(src: String) {
            // Forwarded directly on the bridge thread, without switching to the main thread.
            listener?.onImageClicked(src)
        }
    }

    /**
     * Decides which resource requests are served through the image loader instead of the network.
     */
    private val imagePattern = Regex("(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:(?:\\.png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?")

    private var listener: Listener? = null

    private var jsCallback: JsCallback? = null
    /**
     * Read only when the style script is built; stays light until setTheme sets it.
     */
    private var isLightTheme = true

    init {
        // Transparent, so the window background set by the hosting activity shows behind the
        // article.
        setBackgroundColor(android.graphics.Color.TRANSPARENT);

        settings.javaScriptEnabled = true

        webViewClient = object : WebViewClient() {
            // Runs after every page load, so each loadContent call triggers a fresh stylesheet and
            // script injection.
            override fun onPageFinished(view: WebView?, url: String?) {
                addScripts()
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                url: String?
            ): WebResourceResponse? {
                // Image requests are served through the image loader, scaled to the view's width
                if (imagePattern.containsMatchIn(url.orEmpty())) {

                    val imageRequest = ImageRequest.Builder(context).data(url)
                        .allowHardware(false)
                        .build()

                    // Coil is awaited by blocking this request thread; hardware bitmaps are
                    // disabled so toBitmap can draw the drawable into a software bitmap.
                    val drawable = runBlocking { coil.Coil.imageLoader(context).execute(imageRequest).drawable }

                    if (drawable != null) {

                        val width = drawable.intrinsicWidth.toFloat()
                        val height = drawable.intrinsicHeight.toFloat()

                        val viewWidth = this@ArticleWebView.width

                        // Height is derived by calculateScaledSize from the intrinsic size and the
                        // view width, so the bitmap fills the view's width.
                        val targetHeight = calculateScaledSize(width, height, viewWidth)

                        // Re-encoded as PNG whatever the source format, so the declared MIME type
                        // matches the body.
                        return WebResourceResponse(
                            "image/png",
                            "UTF-8",
                            drawable.toBitmap(viewWidth, targetHeight).compressToStream(Bitmap.CompressFormat.PNG)
                        )
                    }
                }

                // Non-matching URLs and null drawables fall through to normal loading.
                return super.shouldInterceptRequest(view, url)
            }

            // Returning true cancels the navigation, so links only reach the listener, and nothing
            // happens when no listener is set.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                listener?.onUrlClicked(url.toString())
                return true
            }
        }

        webChromeClient = WebChromeClient()
    }

    /**
     * The old callback is detached so its pending ready task cannot fire, and a null listener
     * leaves no AndroidCallback object for the page. Interfaces added to a WebView become visible
     * to pages loaded afterwards, so call this before loadContent.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener

        removeJavascriptInterface("AndroidCallback")

        jsCallback?.detach()
        jsCallback = listener?.let {
            JsCallback(it).also { callback ->
                addJavascriptInterface(callback, "AndroidCallback")
            }
        }
    }

    fun loadContent(data: String) {

        // '#' is escaped because loadData treats the content as a data URL, where an unescaped '#'
        // would start a fragment; protocol-relative src attributes then get an https scheme.
        val dataWithFixedUrls = fixSchemeRelativeUrls(data)

        loadData(
            dataWithFixedUrls,
            "text/html; charset=utf-8",
            "UTF-8"
        )
    }

    fun setTheme(theme: HCTheme) {
        val backgroundColor = getColor(context, theme.messageArea.backgroundColor)
        isLightTheme = backgroundColor.isLightColor()
    }

    private fun addScripts() {

        launch {

            // If both the remote and the bundled stylesheet fail, an empty string is returned and
            // the page receives an empty style element.
            val base64StyleResource = withContext(Dispatchers.IO) {
                val bytes = try {
                    URL("https://cdn.example/assets/css/sdk/main.min.css")
                        .openStream()
                        .buffered()
                        .use {
                            it.readBytes()
                        }
                } catch (e: Exception) {
                    // Falls back to the stylesheet bundled in the assets
                    try {
                        val inputStream = context.assets.open("kb.css")

                        inputStream.buffered().use { it.readBytes() }
                    } catch (e: Exception) {
                        e.printStackTrace()

                        return@withContext ""
                    }
                }

                try {
                    android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }

            try {
                // Runs back on the main dispatcher; the style script also signals readiness, and
                // the image script follows it.
                loadUrl(buildStyleScript(base64StyleResource, isLightTheme))

                loadUrl(buildImageScript())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun buildStyleScript(
        base64Data: String,
        isLightTheme: Boolean
    ): String {

        return StringBuilder()
            .append("javascript:(function() {")
            .append("var parent = document.getElementsByTagName('head').item(0);")
            .append("var style = document.createElement('style');")
            .append("style.type = 'text/css';")
            .append("style.innerHTML = window.atob('" + base64Data + "');")
            .append("parent.appendChild(style);")
            .apply {
                append("AndroidCallback.onScriptLoaded();")

                // Dark mode is expressed only as a dark-theme class on body, which the injected
                // stylesheet is expected to style.
                if (!isLightTheme) {
                    append("var body = document.body; ")
                    append("body.classList.add(\"dark-theme\");")
                }
            }
            .append("})()")
            .toString()
    }

    private fun buildImageScript(): String {
        return "javascript:(function(){" +
                "var imgs=document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){" +
                "imgs[i].pos = i;" +
                "imgs[i].onclick=function(){" +
                "AndroidCallback.onImageClicked(this.src);" +
                "}" +
                "}" +
                "})()"
    }

    private fun Bitmap.compressToStream(format: Bitmap.CompressFormat): InputStream {
        return ByteArrayOutputStream().also {
            // PNG is lossless, so the quality value 80 has no effect for it.
            compress(format, 80, it)
        }.toByteArray().inputStream()
    }

    private fun fixSchemeRelativeUrls(text: String): String {
        return Regex("#").replace(text, "%23").replace(
            "src=\"//",
            "src=\"https://",
            false
        )
    }
}
