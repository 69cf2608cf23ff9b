/*
 * Shows knowledge-base search results in a RecyclerView: a count header at position 0 followed by
 * one card per article, category or section. setItems replaces the list and puts the header item
 * first, so every position maps directly into items and getItemViewType only checks for position
 * 0. Article holders bind text, icon, theme colors and a click callback to OnArticleClickListener,
 * while the header shows items.lastIndex as the result count. getBottomSpacing feeds a spacing
 * decoration and enlarges the gap under the last row.
 */
package ui.helpcenter

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.design.HCTheme
import app.ui.binding.RoundCardIconTextBinding
import decoration.SpacingDecoration.SpacingProvider
import app.ui2.dpToPx
import app.knowledgebase.models.KbSearchItem
import res.DrawableIds
import res.IdRes
import res.LayoutIds
import res.PluralIds
import res.ResDimen

internal class ArticleAdapter(
    private val context: Context,
    private val addBottomPadding: Boolean,
    private val theme: HCTheme.CardTitleDescriptionTheme,
    private val listener: OnArticleClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SpacingProvider {

    /**
     * Until setItems runs the list is empty and nothing is shown, not even the header.
     */
    private val items: MutableList<KbSearchItem> = mutableListOf()
    private val itemSpacing: Int = context.resources.getDimensionPixelSize(ResDimen.searchItemSpacing)

    /*
        Adapter methods
     */
    fun setItems(data: List<KbSearchItem>) {
        items.clear()
        items.addAll(data)
        // Inserted after the data so results move to index 1 onward; an empty result list still
        // leaves one header row.
        items.add(0, KbSearchItem.HeaderItem)
        notifyDataSetChanged()
    }

    /*
         ViewHolder methods
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            HEADER_VIEW_TYPE
        } else {
            ARTICLE_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // For example 3 results make 4 items, so lastIndex passes 3 to the header.
        if (holder.itemViewType == ARTICLE_VIEW_TYPE) {
            (holder as ArticleViewHolder).bind(items[position], theme, listener)
        } else {
            // The header shows the number of results, without itself
            (holder as HeaderViewHolder).bindCount(items.lastIndex, theme)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == ARTICLE_VIEW_TYPE) {
            val view = inflater.inflate(LayoutIds.searchItem, parent, false)
            ArticleViewHolder(view)
        } else {
            val view = inflater.inflate(LayoutIds.searchHeader, parent, false)
            HeaderViewHolder(view)
        }
    }

    override fun getItemCount(): Int = items.size

    internal class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindCount(count: Int, theme: HCTheme.CardTitleDescriptionTheme) {
            with(itemView.findViewById<TextView>(IdRes.countText)) {
                // count both picks the plural form for the locale and fills the placeholder, so 1
                // and 3 results may use different strings.
                text = context.resources.getQuantityString(PluralIds.searchResults, count, count)
                setTextColor(theme.titleColor)
            }
        }
    }

    internal class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = RoundCardIconTextBinding.bind(itemView)

        fun bind(item: KbSearchItem, theme: HCTheme.CardTitleDescriptionTheme, listener: OnArticleClickListener) {
            // A HeaderItem or any other type reaching here keeps the recycled views' old text and
            // icon, though colors and the click are still reset.
            when (item) {
                is KbSearchItem.ArticleItem -> {
                    bindTitle(item.article.title, item.article.description)
                    setIcon(DrawableIds.articleIcon)
                }
                is KbSearchItem.CategoryItem -> {
                    bindTitle(item.category.title, item.category.description)
                    setIcon(DrawableIds.categoryIcon)
                }
                is KbSearchItem.SectionItem -> {
                    bindTitle(item.section.title)
                    setIcon(DrawableIds.sectionIcon)
                }
                else -> {
                    // add nothing
                }
            }

            // Colors and the click handler are set on every bind because holders are recycled
            // between positions and must not keep an earlier item.
            binding.subtitleView.setTextColor(theme.titleAccentColor)
            binding.titleView.setTextColor(theme.descriptionColor)
            binding.cardView.setCardBackgroundColor(theme.backgroundColor)
            binding.iconView.colorFilter = PorterDuffColorFilter(theme.titleColor, PorterDuff.Mode.SRC_IN)

            binding.root.setOnClickListener {
                listener.onArticleClick(item)
            }
        }

        /**
         * Sections pass no second text, so the title view is hidden; the view is returned to the
         * caller after its text and visibility are set.
         */
        fun bindTitle(titleText: CharSequence, sequence: CharSequence? = null): AppCompatTextView {
            with(binding.subtitleView) {
                text = titleText
            }

            return binding.titleView.apply {
                text = sequence
                isGone = sequence.isNullOrBlank()
            }
        }

        private fun setIcon(iconRes: Int) {
            with(binding.iconView) {
                setImageResource(iconRes)
            }
        }
    }

    /*
        SpacingProvider methods
     */
    // The last item gets a larger spacing when bottom padding is requested
    override fun getBottomSpacing(position: Int): Int {
        // With padding on and 5 rows, position 4 gets 26 dp converted to pixels and positions 0 to
        // 3 get the searchItemSpacing dimension.
        return if (addBottomPadding && position == itemCount - 1) context.dpToPx(26) else itemSpacing
    }

    companion object {
        /**
         * Only ever returned for position 0.
         */
        private const val HEADER_VIEW_TYPE = 0
        private const val ARTICLE_VIEW_TYPE = 1
    }

    interface OnArticleClickListener {
        fun onArticleClick(item: KbSearchItem)
    }
}
