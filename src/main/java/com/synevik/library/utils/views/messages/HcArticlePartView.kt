/*
 * Shows one article part of a chat message as an icon next to a title. If the article has no title
 * yet, the view shows a loading text and spinner and asks the part listener for it, passing the
 * article id and this view. Clicks hand the current article to the same listener as a
 * ChatMessage.Article. Colours and background come from the author flag, so setAuthor should run
 * before applyTheme.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.IconProgressContainerBinding
import messages.ChatMessage
import messages.MessagePart
import resources.IconIds
import resources.ResString
import theme.ThemeController

internal class HcArticlePartView @JvmOverloads constructor(
    context: Context,
    private val innerListener: HcMessageView.PartListener
) : ConstraintLayout(context), ThemeController.ThemeAware {

    private val binding = IconProgressContainerBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private var article: MessagePart.Article? = null
    private var author = false
    val isAuthor get() = author

    init {
        initViews()
    }

    private fun initViews() {
        binding.progress.setImageResource(IconIds.article)
        binding.progress.cancellable = false

        // The article is read when the click happens, so a click before setArticle passes null to
        // onArticleClick.
        binding.container.setOnClickListener { _ ->
            innerListener.onArticleClick(article?.let { ChatMessage.Article(it.id, it.title) })
        }
    }

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    fun setArticle(article: MessagePart.Article) {
        this.article = article

        // A null title means the article is not fetched yet, so the method returns early and
        // leaves the loading state on.
        if (article.title == null) {
            setLoading(true)

            binding.textView.text = context.getString(ResString.loading)
            innerListener.requestArticlePart(article.id, this)
            return
        }

        binding.textView.text = article.title
        setLoading(false)
    }

    fun setLoading(isLoading: Boolean) {
        binding.progress.setLoading(isLoading)
    }

    override fun applyTheme(themeController: ThemeController) {
        val textColor = themeController.messageTextColor(author)
        binding.progress.setAuthor(author)
        binding.progress.applyTheme(themeController)
        binding.textView.setTextColor(textColor)
        binding.container.background = themeController.partBackground(author)
    }
}
