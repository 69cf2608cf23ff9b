/*
 * Shows a file part of a message as an icon with its name and size, and drives the download
 * through a FileLoadingDelegate subclass. When the file has a url, setFile fills the texts and
 * starts load on the delegate. The delegate's callbacks update the progress icon and loading
 * state, and tell the part listener once a write operation finishes. The delegate is created on
 * first use and released on detach only if it was ever created. Theme colours follow the author
 * flag.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.IconProgressTextBinding
import loading.FileLoadingDelegate
import messages.MessagePart
import resources.IconIds
import theme.ThemeController

internal class HcFilePartView @JvmOverloads constructor(
    context: Context,
    private val innerListener: HcMessageView.PartListener
) : ConstraintLayout(context), ThemeController.ThemeAware {

    private val binding = IconProgressTextBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private var file: MessagePart.File? = null
    private var author = false
    val isAuthor get() = author

    /**
     * This is lazy so that a delegate is built only on the first load or progress click.
     * isInitialized then lets onDetachedFromWindow skip release when no delegate exists.
     */
    private val loadingDelegate = lazy { LoadingListener() }

    init {
        initViews()
    }

    private fun initViews() {
        binding.progress.setImageResource(IconIds.file)

        binding.container.setOnClickListener { _ ->
            innerListener.onFileClick(file)
        }

        binding.progress.setOnProgressClickListener {
            loadingDelegate.value.onProgressClick()
        }
    }

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (loadingDelegate.isInitialized()) {
            loadingDelegate.value.release()
        }
    }

    fun setFile(file: MessagePart.File) {
        val fileTitle = file.name
        // A missing name or size falls back to fixed placeholder texts instead of leaving the text
        // empty.
        binding.titleText.text = fileTitle ?: "N/A"

        val fileSize = file.size
        binding.subtitleText.text = fileSize ?: "0B"

        this.file = file

        val url = file.url
        if (url != null) {
            loadingDelegate.value.load(url)
        }
    }

    fun setLoading(isLoading: Boolean) {
        binding.progress.setLoading(isLoading)
    }

    override fun applyTheme(themeController: ThemeController) {
        val textColor = themeController.messageTextColor(author)
        binding.progress.setAuthor(author)
        binding.progress.applyTheme(themeController)
        binding.titleText.setTextColor(textColor)
        binding.subtitleText.setTextColor(textColor)
        binding.container.background = themeController.partBackground(author)
    }

    inner class LoadingListener : FileLoadingDelegate() {

        override fun onLoaded(fileId: String, isWriteOperation: Boolean) {
            super.onLoaded(fileId, isWriteOperation)

            // Only loads flagged as write operations notify the part listener. Other loads get
            // just the base handling.
            if (isWriteOperation) {
                innerListener.onFileLoaded(this@HcFilePartView)
            }
        }

        override fun onProgress(progress: Float) {
            binding.progress.updateProgress(progress)
        }

        override fun setViewsLoadingState(isLoading: Boolean) {
            Log.d("setViewsLoadingState", isLoading.toString())
            setLoading(isLoading)
        }
    }
}
