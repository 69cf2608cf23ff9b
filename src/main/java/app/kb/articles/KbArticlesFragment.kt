/*
 * Lists the articles passed to newInstance and reports taps to the parent fragment. The articles
 * travel in the arguments as a serializable ArrayList, so they survive recreation, and they are
 * submitted to the adapter each time the view is created. The callbacks are looked for only on the
 * parent fragment, in onAttach. Hosted anywhere else, taps and the back button do nothing.
 */
package app.kb.articles

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.BottomListDataBinding
import app.chat.model3.KbArticleSummary
import app.files.ui.FileItemAdapter
import app.knowledgebase.models.KbArticle
import app.ui.BaseFragment

/**
 * The articles of one knowledge-base section; a tap opens an article, the send button picks it.
 */
class KbArticlesFragment : BaseFragment() {

    companion object {
        fun newInstance(articles: List<KbArticle>) = KbArticlesFragment().apply {
            // Copied into an ArrayList so that the bundle holds a Serializable list; KbArticle is
            // Serializable too.
            arguments = bundleOf("articles" to ArrayList(articles))
        }
    }

    interface ArticlesCallbacks {
        fun close()
        fun onKbArticleSelected(article: KbArticle)
        fun onArticleSelected(article: KbArticleSummary)
    }

    private var listener: ArticlesCallbacks? = null
    private var binding: BottomListDataBinding? = null

    /**
     * Created with the fragment, so it outlives each view; onDestroyView unhooks it from the list.
     */
    private val adapter = FileItemAdapter(object : FileItemAdapter.FileItemListener {
        override fun onItemClick(item: KbArticle) {
            listener?.onKbArticleSelected(item)
        }

        override fun onSendClick(item: KbArticle) {
            // The send button passes on a KbArticleSummary built from the article, not the article
            // itself.
            listener?.onArticleSelected(KbArticleSummary(item))
        }
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomListDataBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            actionBack.setOnClickListener { listener?.close() }
            placeholder.hide()
            dataList.layoutManager = LinearLayoutManager(context)
            dataList.adapter = adapter
        }
        // A missing or wrongly typed argument submits null.
        @Suppress("UNCHECKED_CAST")
        adapter.submitList(arguments?.get("articles") as? List<KbArticle>)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val fragment = parentFragment ?: return
        if (fragment is ArticlesCallbacks) {
            listener = fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.dataList?.adapter = null
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
