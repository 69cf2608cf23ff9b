/*
 * Turns one incoming Intent into at most one call on a ShareListener. For ACTION_SEND it prefers
 * text, merged with the subject, over an attached stream, and keeps the result in sharedText or
 * sharedMedia, both cleared at the start of each send. For ACTION_VIEW it reads a chat id from
 * extras or matches the data URL against fixed patterns. setListener must be called before
 * handleIntent, otherwise every callback is skipped.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import app.ui.extensions.getFilePath
import java.util.Locale

/**
 * Единый обработчик шеринга и диплинков.
 */
class ShareIntentHandler(
    val context: Context
) {

    interface ShareListener {

        /**
         * Compared with the subdomain captured from a chat URL; only an equal value opens that
         * chat.
         */
        fun getDomain(): String?

        fun onTextShared(text: String)
        fun onMediaShared(media: SendingMediaInfo?)

        fun openChat(id: Int, name: String? = null)

        fun onUrlOpened(url: String)

        fun onOpenHome()
    }

    private var listener: ShareListener? = null

    var sharedText: String? = null
        private set
    var sharedMedia: SendingMediaInfo? = null
        private set

    fun setListener(listener: ShareListener) {
        this.listener = listener
    }

    fun handleIntent(intent: Intent) {
        var isHandled = false
        if (intent.action == Intent.ACTION_SEND) {
            val type = intent.type

            // Some senders supply EXTRA_TEXT only as a CharSequence, which getStringExtra does not
            // return, hence the second lookup.
            var text: String? = intent.getStringExtra(Intent.EXTRA_TEXT)

            if (text == null) {
                val charSequence = intent.getCharSequenceExtra(Intent.EXTRA_TEXT)
                text = charSequence?.toString()
            }

            val subject = intent.getStringExtra(Intent.EXTRA_SUBJECT)

            sharedText = null
            sharedMedia = null

            if (text != null && text.isNotBlank()) {
                val isUrl = text.startsWith("http://") || text.startsWith("https://")
                sharedText =
                    if (isUrl && subject != null && subject.isNotBlank()) {
                        "$subject\n$text"
                    } else {
                        text
                    }
            } else if (subject != null && subject.isNotBlank()) {
                sharedText = subject
            }

            val sharedTextLocal = sharedText

            if (sharedTextLocal != null && sharedTextLocal.isNotBlank()) {
                isHandled = true
                listener?.onTextShared(sharedTextLocal)
            } else {
                // Reached only without usable text; a Parcelable that is not a Uri is turned into
                // one from its toString.
                val parcel = intent.getParcelableExtra<Parcelable?>(Intent.EXTRA_STREAM)
                if (parcel != null) {
                    val uri = if (parcel is Uri) parcel else Uri.parse(parcel.toString())

                    if (isImageUri(uri, type)) {
                        sharedMedia = SendingMediaInfo().apply {
                            this.uri = uri
                            this.type = "image/*"
                            this.path = context.getFilePath(uri)
                        }
                    } else {
                        var path = context.getFilePath(uri)
                        if (path != null && path.startsWith("file:")) {
                            path = path.replace("file://", "")
                        }
                        sharedMedia = SendingMediaInfo().apply {
                            this.uri = uri
                            this.type = "file/*"
                            this.path = path
                        }
                    }

                    isHandled = true
                    listener?.onMediaShared(sharedMedia)
                } else {
                    if (sharedTextLocal != null) {
                        isHandled = true
                    }
                }
            }
        } else {
            // ACTION_VIEW with data or extras goes to deep-link handling, a bare ACTION_VIEW opens
            // home, and any other action ends with no callback because isHandled is set anyway.
            if (intent.action == Intent.ACTION_VIEW) {
                if (intent.data != null || intent.extras != null) {
                    handleDeepLink(intent)
                } else {
                    listener?.onOpenHome()
                }
            }
            isHandled = true
        }

        // Only an ACTION_SEND with neither text, subject nor stream reaches this.
        if (!isHandled) {
            listener?.onOpenHome()
        }
    }

    private fun handleDeepLink(intent: Intent) {
        // An "id" extra takes priority over the data URL; if it is not an int, 0 is used.
        if (intent.hasExtra("id")) {
            val id = intent.getIntExtra("id", 0)
            val name: String? = intent.getStringExtra("name")
            listener?.openChat(id, name)
        } else {
            // With no "id" extra and no data, no callback is made.
            intent.data?.let { data ->
                val dataString = data.toString()
                // Captures the subdomain (word characters) and the digits after "chats/", allowing
                // an optional "#" or "v" plus digit segment before it; with empty digits
                // toIntOrNull gives null and home opens.
                var regex = Regex("^http[s]?:\\/\\/(\\w*)\\.supportdesk\\.example\\/(?:#|v\\d)?\\/?chats\\/(\\d*)")
                var matchResult = regex.find(dataString)

                if (matchResult != null) {
                    val domain = matchResult.groups[1]?.value
                    val id = matchResult.groups[2]?.value?.toIntOrNull()
                    // A different domain, a missing id or a null listener domain all fall back to
                    // home.
                    if (domain != null && domain == listener?.getDomain() && id != null) {
                        listener?.openChat(id)
                    } else {
                        listener?.onOpenHome()
                    }
                } else {
                    // Knowledge-base links and links on the admin or docs subdomains are passed on
                    // unchanged through onUrlOpened; any other URL opens home.
                    val knowledgeBaseRegex = Regex("^http[s]?://(\\w*)\\.(helpcrunch\\.com/knowledge-base|crunch\\.help)/.*")
                    val apiRegex = Regex("^http[s]?://(admin|docs)\\.helpcrunch\\.com/.*")

                    regex = knowledgeBaseRegex
                    matchResult = regex.find(dataString)

                    if (matchResult != null) {
                        listener?.onUrlOpened(dataString)
                    } else {
                        regex = apiRegex
                        matchResult = regex.find(dataString)
                        if (matchResult != null) {
                            listener?.onUrlOpened(dataString)
                        } else {
                            listener?.onOpenHome()
                        }
                    }
                }
            }
        }
    }

    /**
     * True for any type starting with "image/"; without such a type, only a URI whose lowercased
     * text ends in ".jpg" counts, so a ".png" without a MIME type is sent as a file.
     */
    private fun isImageUri(uri: Uri?, type: String?): Boolean {
        if (uri == null) return false
        if (type != null && type.startsWith("image/")) return true
        val uriString = uri.toString().lowercase(Locale.ROOT)
        return uriString.endsWith(".jpg")
    }
}
