/*
 * Hosts the knowledge-base article screen: a toolbar layout whose fragment container first shows
 * an ArticleFragment for the article id in the launch intent. As listener for the category
 * fragments it replaces the container with a category or section listing or with another article,
 * without adding to the back stack. Theme colours come from the Koin-provided ArticleViewModel
 * options and are applied to the window, navigation bar, status bar and toolbar. createIntent
 * builds the extras that onCreate and setupToolbar read.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import synevik.kbarticle.ArticleFragment
import synevik.kbarticle.ArticleViewModel
import base.BaseActivity
import app.ui.binding.FragmentToolbarBinding
import ui.kb.categories.CategoriesFragment
import kb.categories.details.CategoryDetailsFragment
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.views.toolbar.HCToolbarView
import app.ui.extensions.ContextUtils.getColor
import app.ui.extensions.ContextUtils.setStatusBarColor
import app.knowledgebase.models.CategoryItem
import app.knowledgebase.models.KbSection
import org.koin.androidx.viewmodel.ext.android.viewModel
import res.R

class HcKbArticleActivity : BaseActivity(), CategoriesFragment.Listener, CategoryDetailsFragment.Listener {

    private lateinit var binding: FragmentToolbarBinding

    private val viewModel: ArticleViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FragmentToolbarBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // On recreation the fragment manager restores the current fragment, so only the toolbar is
        // rebuilt; reopening the article would replace whatever the user had navigated to.
        if (savedInstanceState == null) openArticleFromIntent() else setupToolbar()

        applyTheme(viewModel.options.theme)
    }

    private fun setupToolbar(): HCToolbarView {
        return binding.toolbar.apply {

            applyTheme(viewModel.options.theme)

            setTitle("")

            setCloseButtonListener {
                finish()
            }

            setHomeButtonListener {
                finish()
            }

            setHomeButtonVisible(true)
            // The close button appears only when the launching intent set enable_close to true.
            setCloseButtonVisible(intent.getBooleanExtra("enable_close", false))
        }
    }

    private fun openArticleFromIntent() {
        setupToolbar()

        // A missing or non-Int extra yields -1, which is passed to ArticleFragment unchanged.
        val articleId = intent?.extras?.get("article_id") as? Int ?: -1

        openArticle(articleId)
    }

    private fun openArticle(articleId: Int) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentView, ArticleFragment.newInstance(articleId))
            .commit()
    }

    /**
     * Replaces the current fragment without a back stack entry, so back closes the activity rather
     * than returning to the article.
     */
    private fun openArticleInCategory(categoryId: Int, sectionId: Int, title: String?) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentView, CategoryDetailsFragment.newInstance(categoryId, sectionId, title))
            .commit()
    }

    override fun onCategoryClick(item: CategoryItem) {
        // Category entries have no section, so -1 is passed along with the category title.
        openArticleInCategory(item.id, -1, item.title)
    }

    /**
     * Sections pass their owning category and their own id, with no title.
     */
    override fun onSectionClick(item: KbSection) {
        openArticleInCategory(item.category, item.id, null)
    }

    override fun onArticleClick(articleId: Int) {
        openArticle(articleId)
    }

    /**
     * Titles from child fragments are ignored, and the toolbar title stays empty.
     */
    override fun onTitleChanged(title: String) {}

    override fun finish() {
        super.finish()

        // Applied inside finish, so every close path, including both toolbar buttons, uses the
        // closing animation.
        overridePendingTransition(
            R.anim.close_enter,
            R.anim.close_exit
        )
    }

    fun applyTheme(theme: HCTheme) {

        window.decorView.setBackgroundColor(
            getColor(this, theme.chatArea.backgroundColor)
        )

        // navigationBarColor exists only from Lollipop onward.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = getColor(
                this,
                theme.messageArea.backgroundColor
            )
        }

        // The status bar colour is optional in the theme; when it is null, the status bar is left
        // unchanged.
        viewModel.options.theme.toolbarArea.statusBarColor?.also { statusBarColor ->
            setStatusBarColor(this, getColor(this, statusBarColor))
        }
    }

    companion object {

        /**
         * enableClose defaults to false, matching the default used when setupToolbar reads the
         * extra.
         */
        fun createIntent(context: Context, articleId: Int, enableClose: Boolean = false) =
            Intent(context, HcKbArticleActivity::class.java)
                .putExtra("article_id", articleId)
                .putExtra("enable_close", enableClose)
    }
}
