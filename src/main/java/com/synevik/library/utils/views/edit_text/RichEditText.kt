/*
 * An emoji-capable text field that lets the keyboard commit images as well as text. The input
 * connection is wrapped to accept image MIME types. Each committed item goes to the Listener,
 * either as a link URL string or as a MessageAttachment built from its content URI. The field also
 * registers itself as its own TextWatcher.
 */
package com.synevik.library.utils.views.edit_text

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.emoji.widget.EmojiAppCompatEditText
import attachments.MessageAttachment

internal class RichEditText : EmojiAppCompatEditText, TextWatcher {

    interface Listener {
        fun onTypingStopped() {}
        fun onImageUrlReceived(uriString: String)
        fun onImageFileReceived(messageAttachment: MessageAttachment)
    }

    var listener: Listener? = null

    private var lastTypedAt = 0L
    private val stopTypingDelay = 1000L
    private val stopTypingRunnable = Runnable {
        if (System.currentTimeMillis() > lastTypedAt + stopTypingDelay - 500) {
            listener?.onTypingStopped()
        }
    }

    init {
        // The watcher callbacks below are empty or only call super, so this registration has no
        // effect beyond them.
        addTextChangedListener(this@RichEditText)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection? {
        val ic = super.onCreateInputConnection(editorInfo)
        try {
            // Advertises these image types to the keyboard so that it offers rich content for this
            // field.
            EditorInfoCompat.setContentMimeTypes(editorInfo, arrayOf("image/gif", "image/*", "image/jpg", "image/png"))
            val callback =
                InputConnectionCompat.OnCommitContentListener { inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle? ->
                    if ((flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                        // On API 25 and above, read access must be requested before reading the
                        // URI. If the request throws, the callback returns false and the content
                        // is rejected.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            try {
                                inputContentInfo.requestPermission()
                            } catch (e: Exception) {
                                return@OnCommitContentListener false
                            }
                        }
                    }

                    // Returning true tells the keyboard the content was consumed.
                    dispatchInputContent(inputContentInfo)
                    true
                }
            // If the wrapping throws, including when ic is null and !! fails, the exception is
            // swallowed and the plain connection is returned instead.
            return InputConnectionCompat.createWrapper(ic!!, editorInfo, callback)
        } catch (e: Exception) {
        }
        return ic
    }

    /**
     * A non-blank link URI is sent as a URL. Otherwise the local content URI is wrapped in a
     * MessageAttachment using this view's context.
     */
    private fun dispatchInputContent(inputContentInfo: InputContentInfoCompat) =
        with(inputContentInfo.linkUri?.toString()) {
            if (this != null && !this.isBlank()) {
                listener?.onImageUrlReceived(this)
            } else {
                listener?.onImageFileReceived(
                    MessageAttachment(
                        context,
                        inputContentInfo.contentUri
                    )
                )
            }
        }

    // The delay is fixed; the given value is ignored.
    fun setStopTypingDelay(delay: Long) {
    }

    /* TEXT WATCHER */

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
    }

    override fun afterTextChanged(s: Editable?) { }

}
