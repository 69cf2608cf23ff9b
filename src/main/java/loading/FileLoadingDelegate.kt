package loading

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.chat.config.ChatConfigHolder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File
import java.io.IOException

/**
 * Loads a message's file into the app's cache. load(url) only looks for a copy stored earlier; a
 * progress click downloads the file, or cancels the running download. onLoaded hands back the
 * local file's path, with isWriteOperation true when the file was just downloaded. All callbacks
 * run on the main thread.
 */
abstract class FileLoadingDelegate : KoinComponent {
    override fun getKoin(): Koin = ChatConfigHolder.koinApplication

    private val context: Context by inject()
    private val handler = Handler(Looper.getMainLooper())
    private var url: String? = null
    private var call: Call? = null

    fun load(url: String) {
        this.url = url
        val file = localFile(url)
        if (file.exists()) onLoaded(file.path, false)
    }

    fun onProgressClick() {
        val running = call
        if (running != null) {
            running.cancel()
            return
        }
        val url = url ?: return
        setViewsLoadingState(true)
        call = client.newCall(Request.Builder().url(url).build()).apply { enqueue(DownloadCallback(localFile(url))) }
    }

    fun release() {
        call?.cancel()
        call = null
    }

    open fun onLoaded(fileId: String, isWriteOperation: Boolean) {
        setViewsLoadingState(false)
    }

    abstract fun onProgress(progress: Float)

    abstract fun setViewsLoadingState(isLoading: Boolean)

    // One file a URL: the hash keeps files of the same name from different messages apart.
    private fun localFile(url: String) =
        File(File(context.cacheDir, "files"), "${url.hashCode()}_${url.substringAfterLast('/').substringBefore('?')}")

    private inner class DownloadCallback(private val file: File) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            handler.post { finish(call, null) }
        }

        override fun onResponse(call: Call, response: Response) {
            // The file is written under a temporary name, so an interrupted download is never
            // taken for a loaded file.
            val part = File(file.path + ".part")
            val loaded = try {
                response.use {
                    val body = it.body()
                    if (!it.isSuccessful || body == null) return@use false
                    file.parentFile?.mkdirs()
                    val length = body.contentLength()
                    var read = 0L
                    body.byteStream().use { input ->
                        part.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var count = input.read(buffer)
                            while (count >= 0) {
                                output.write(buffer, 0, count)
                                read += count
                                if (length > 0) {
                                    val progress = read.toFloat() / length
                                    handler.post { onProgress(progress) }
                                }
                                count = input.read(buffer)
                            }
                        }
                    }
                    part.renameTo(file)
                }
            } catch (e: IOException) {
                part.delete()
                false
            }
            handler.post { finish(call, if (loaded) file else null) }
        }

        private fun finish(call: Call, file: File?) {
            if (this@FileLoadingDelegate.call == call) this@FileLoadingDelegate.call = null
            if (file != null) onLoaded(file.path, true) else setViewsLoadingState(false)
        }
    }

    companion object {
        private val client = OkHttpClient()
    }
}
