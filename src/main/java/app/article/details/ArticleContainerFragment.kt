/*
 * Hosts an ArticleFragment child under a toolbar in one of two modes, chosen by the "type"
 * argument that the factory methods set. In type 0 (select mode) a full KbArticle is passed, and a
 * send button turns it into a KbArticleSummary and hands it to the parent's listener. In type 1
 * (close mode) only an id is passed, the send button and title are hidden, and the child's title
 * is shown later through onTitleChanged. The listener is taken from the parent fragment on attach
 * and dropped on detach. The binding exists only between onCreateView and onDestroyView, so the
 * setup methods must run inside that window.
 */
package app.article.details

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.binding.BottomArticleDataBinding
import app.chat.model3.KbArticleSummary
import drawables.ShapeBuilder
import app.knowledgebase.models.KbArticle
import app.ui.BaseFragment
import app.ui.extensions.ContextUtils
import app.ui.extensions.ViewUtils
import app.ui.extensions.replaceFragmentWithAnimation
import com.synevik.agent2.R

class ArticleContainerFragment : BaseFragment(), ArticleFragment.ArticleListener {
    companion object Factory {
        /**
         * Type 0 stores the whole article, because the send button needs its preview and title,
         * not just its id.
         */
        fun newInstance(article: KbArticle): ArticleContainerFragment {
            return ArticleContainerFragment().apply {
                arguments = bundleOf(
                    "type" to 0,
                    "article" to article
                )
            }
        }

        /**
         * Type 1 stores only the id, so nothing can be sent from this mode.
         */
        fun newInstanceById(articleId: Int): ArticleContainerFragment {
            return ArticleContainerFragment().apply {
                arguments = bundleOf(
                    "type" to 1,
                    "article_id" to articleId
                )
            }
        }
    }

    /**
     * Only the parent fragment is checked for this interface in onAttach; the hosting activity is
     * not.
     */
    interface ArticleSelectListener {
        fun close()
        fun onArticleSelected(article: KbArticleSummary)
    }

    /**
     * Stays null if the "type" argument is missing; then no mode is set up and onTitleChanged
     * ignores every title.
     */
    private var articleType: Int? = null

    /**
     * The !! uses throw if they run before onCreateView or after onDestroyView.
     */
    private var binding: BottomArticleDataBinding? = null
    private var listener: ArticleSelectListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BottomArticleDataBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the parent does not implement the interface, listener stays null and back and send
        // taps do nothing.
        parentFragment?.let {
            if (it is ArticleSelectListener) {
                listener = it
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
    }

    private fun setupToolbar() = with(binding!!) {
        actionBack.setOnClickListener { listener?.close() }

        // A value other than 0 or 1 leaves the toolbar with only the back handler.
        articleType = arguments?.get("type") as? Int
        articleType?.let {
            when (it) {
                0 -> setupSelectMode()
                1 -> setupCloseMode()
            }
        }
    }

    /**
     * The child reports its title here; select mode keeps its fixed title, and only close mode,
     * whose title starts hidden, shows it with a fade-in.
     */
    override fun onTitleChanged(title: String) {
        articleType?.let {
            if (it == 1) {
                binding!!.toolbarTitle.apply {
                    text = title
                    ViewUtils.run { fadeIn() }
                }
            }
        }
    }

    /*_______________________________SELECT_MODE_________________________________________________*/
    private fun setupSelectMode() = with(binding!!) {
        // A missing or mistyped argument gives -1, which is still passed to the child.
        val articleId = (arguments?.get("article") as? KbArticle)?.id ?: -1

        actionAdditional.let {
            it.setImageResource(R.drawable.ic_send)
            it.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)

            // Primary color normally, the darker color while pressed.
            it.background = ShapeBuilder()
                .setDefaults()
                .setPressedColor(ContextUtils.getColor(it.context, R.color.main_dark_op50))
                .setColor(ContextUtils.getColor(it.context, R.color.colorPrimary))
                .build()

            it.setOnClickListener { sendSelectedArticle() }
        }

        toolbarTitle.setText(R.string.articles_select)

        showArticle(articleId)
    }

    /*_______________________________CLOSE_MODE__________________________________________________*/
    private fun setupCloseMode() = with(binding!!) {
        // A missing id falls back to -1, as in select mode.
        val articleId = arguments?.get("article_id") as? Int ?: -1

        actionAdditional.visibility = View.GONE
        toolbarTitle.visibility = View.GONE

        actionBack.let {
            it.setImageResource(R.drawable.ic_close)
            it.setColorFilter(
                ContextUtils.getColor(it.context, R.color.main_dark_op50),
                PorterDuff.Mode.SRC_IN
            )
        }

        showArticle(articleId)
    }

    /**
     * Replacing the content of fragment_container means a second call swaps out the shown article
     * instead of stacking it.
     */
    private fun showArticle(articleId: Int) {
        childFragmentManager.replaceFragmentWithAnimation(
            R.id.fragment_container,
            ArticleFragment.newInstance(articleId),
            "HcKbArticleFragment",
        )
    }

    /**
     * Nothing is sent if the argument is not a KbArticle or no listener is attached; only id,
     * preview and title are copied.
     */
    private fun sendSelectedArticle() {
        (arguments?.get("article") as? KbArticle)
            ?.run {
                KbArticleSummary(
                    id = id,
                    preview = preview,
                    title = title
                )
            }
            ?.let {
                listener?.onArticleSelected(it)
            }
    }
}
