/*
 * Adds an article screen to a fragment's child container with a fade animation.
 */
package app.knowledgebase.navigation

import androidx.fragment.app.Fragment
import app.R
import synevik.kbarticle.ArticleFragment
import app.ui.extensions.addFragmentWithAnimation

/**
 * The tag matches the one KnowledgeBaseFragment uses to find the article for its menu.
 */
internal fun Fragment.showArticle(fragmentContainerId: Int, articleId: Int) {
    childFragmentManager.addFragmentWithAnimation(
        containedId = fragmentContainerId,
        fragment = ArticleFragment.newInstance(articleId),
        tag = "HcKbArticleFragment",
        enterAnim = R.anim.hc_fade,
        exitAnim = R.anim.hc_fade
    )
}
