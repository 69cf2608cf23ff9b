/*
 * Feeds a RecyclerView with a flat list of article rows, where runs of rows marked as in a section
 * stay hidden until their load-more row is tapped. setItems splits the input into the visible
 * items list and a map of hidden runs per section key, with a second map recording whether each
 * section is open. Tapping a load-more row goes through toggleListener, which splices the hidden
 * run into items just before that row or removes it again, then sends an ItemPayload so the row's
 * label is refreshed. The same items list also answers the spacing and divider decorations by
 * position, so row types and margin flags decide both binding and decoration.
 */
package articles.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ArticleBinding
import app.ui.binding.RoundCardDividerBinding
import app.ui.binding.RoundCardTextButtonBinding
import app.ui.binding.TwoEmojiTextBinding
import app.ui.extensions.ContextUtils
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView
import decoration.DividerDecoration
import decoration.SpacingDecoration
import app.knowledgebase.models.ArticleItem
import res.LayoutIds
import res.ResDimen
import res.ResPlurals
import res.ResString

/**
 * padLastItem adds extra space under the last row, theme colors every holder, and itemListener is
 * handed to article and section header holders, though only article rows attach it to a click.
 */
internal class ArticleListAdapter(
    private val context: Context,
    private val padLastItem: Boolean,
    private val theme: HCTheme.CardTitleDescriptionTheme,
    private val itemListener: OnItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    SpacingDecoration.SpacingProvider,
    DividerDecoration.Filter2 {

    // Public API ----------------------------------------------------------------------------------

    private val items = mutableListOf<ArticleItem>()

    /**
     * Read once at construction and shared by the spacing methods for load-more, section header
     * and top-margin article rows.
     */
    private val itemSpacing = context.resources.getDimensionPixelSize(ResDimen.itemSpacing)

    /**
     * The grouping maps are written for each section key found in data, so every such section
     * starts collapsed.
     */
    fun setItems(data: List<ArticleItem>) {
        items.clear()
        groupItems(data)
    }

    // Items inside a section are kept aside in groupedItems; only the others are shown.
    private fun groupItems(list: List<ArticleItem>) {
        // A fresh list is started for each run, so stored groups never share a list.
        var newList = mutableListOf<ArticleItem>()
        var inGroup = false
        // Key of the open run, taken from its first row; the run ends at the next row that is not
        // in a section.
        var groupKey = -1
        list.forEach {
            if (!it.isInSection) {
                if (inGroup) {
                    // Example: for input A, s1, s2, B with s1 and s2 in section 7, reaching B
                    // stores [s1, s2] under 7, marks 7 collapsed, and items becomes A, B.
                    groupedItems[groupKey] = newList
                    expandedSections[groupKey] = -1
                    inGroup = false
                    groupKey = -1
                }
                items.add(it)
            } else {
                if (!inGroup) {
                    newList = mutableListOf()
                    groupKey = it.sectionKey
                    inGroup = true
                }
                newList.add(it)
            }
        }
        // A run that reaches the end of the list has no following row to close it, so it is stored
        // here.
        if (inGroup) {
            groupedItems[groupKey] = newList
            expandedSections[groupKey] = -1
        }
        // A full reset is reported because the whole list was rebuilt.
        notifyDataSetChanged()
    }

    /**
     * Matches the header by categoryId rather than sectionKey, and returns -1 when no such header
     * is shown.
     */
    fun indexOfSectionHeader(sectionKey: Int): Int {
        return items.indexOfFirst { it.itemType == Constants.SECTION_HEADER && it.categoryId == sectionKey }
    }

    // Overrides -----------------------------------------------------------------------------------

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View types come straight from ArticleItem.itemType; any value other than the four
        // constants gets the article layout.
        return when (viewType) {
            Constants.HEADER -> HeaderViewHolder(inflater.inflate(LayoutIds.categoryHeader, parent, false))
            Constants.SECTION_HEADER -> AccentViewHolder(
                inflater.inflate(
                    LayoutIds.sectionHeaderItem, parent, false
                )
            )
            Constants.ARTICLE -> ArticleViewHolder(inflater.inflate(LayoutIds.articleItem, parent, false))
            Constants.LOAD_MORE -> LoadMoreViewHolder(
                inflater.inflate(
                    LayoutIds.loadMoreItem, parent, false
                )
            )
            else -> ArticleViewHolder(inflater.inflate(LayoutIds.articleItem, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is HeaderViewHolder -> holder.bindHeader(item, theme)
            is AccentViewHolder -> holder.bindCard(item, theme, itemListener)
            is LoadMoreViewHolder -> {
                // Load-more rows show the item count while collapsed and the expanded label while
                // open.
                val state = isSectionExpanded(item.sectionKey)
                holder.bind(item, theme, state, toggleListener)
            }
            is ArticleViewHolder -> holder.bind(item, theme, itemListener)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        // The base implementation does a full bind first, so the payload below only adjusts the
        // label on top of it.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) return
        when (holder) {
            is LoadMoreViewHolder -> {
                // Only the first ItemPayload is used; payloads of other types are ignored.
                val data = payloads.filterIsInstance<ItemPayload>().firstOrNull() ?: return
                // By the time this bind runs, toggleListener has already updated expandedSections,
                // since RecyclerView binds during its next layout pass rather than inside the
                // notify call.
                val state = isSectionExpanded(data.sectionKey)
                val count = data.itemCount
                if (state) {
                    holder.showLoadMoreLabel()
                } else {
                    holder.showItemCount(count)
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].itemType
    }

    /**
     * Section headers always get a divider, articles only when they have no bottom margin, and
     * headers, load-more rows and positions outside items never do.
     */
    override fun shouldDraw(position: Int): Boolean {
        val item = items.getOrNull(position) ?: return false
        return when (item.itemType) {
            Constants.HEADER -> false
            Constants.SECTION_HEADER -> true
            Constants.ARTICLE -> !item.hasBottomMargin
            else -> false
        }
    }

    /**
     * Checked in order, so a load-more row gets itemSpacing even when it is last; otherwise the
     * last row gets 14dp when padLastItem is set and any other row 1dp.
     */
    override fun getBottomSpacing(position: Int): Int {
        val item = items.getOrNull(position)
        return when {
            item?.itemType == Constants.LOAD_MORE -> itemSpacing
            padLastItem && position == itemCount - 1 -> ContextUtils.dpToPx(context, 14)
            else -> ContextUtils.dpToPx(context, 1)
        }
    }

    /**
     * Rows of other types, articles without hasTopMargin and positions outside items get no top
     * space.
     */
    override fun getTopSpacing(position: Int): Int {
        val item = items.getOrNull(position)
        return when {
            item?.itemType == Constants.SECTION_HEADER -> itemSpacing
            item?.itemType == Constants.ARTICLE && items[position].hasTopMargin -> itemSpacing
            else -> 0
        }
    }

    // Internals -----------------------------------------------------------------------------------

    internal interface OnItemClickListener {

        fun onItemClick(item: ArticleItem)

    }

    /**
     * Implemented here by toggleListener; position is the load-more row's adapter position at
     * click time.
     */
    interface SectionToggleListener {

        fun onSectionToggle(position: Int, item: ArticleItem)

    }

    /**
     * Hidden rows per section key, filled by groupItems; rows are copied into items on expand and
     * removed on collapse, but the map entry stays.
     */
    private val groupedItems: MutableMap<Int, List<ArticleItem>> = mutableMapOf()
    /**
     * Per section key, -1 when collapsed, or the position it was expanded at; only the sign is
     * ever read, by isSectionExpanded.
     */
    private val expandedSections: MutableMap<Int, Int> = mutableMapOf()

    private val toggleListener = object : SectionToggleListener {
        override fun onSectionToggle(position: Int, item: ArticleItem) {
            val state = isSectionExpanded(item.sectionKey)
            // The payload carries the section's item count so a collapsing row can show it again
            // without a full rebind.
            val data = ItemPayload(item.sectionKey, item.itemCount)
            if (state) {
                // collapseSection finds where the group starts in items, and the map is reset
                // to -1 after this call.
                collapseSection(item.sectionKey, data)
                expandedSections[item.sectionKey] = -1
            } else {
                expandSection(position, item.sectionKey, data)
                expandedSections[item.sectionKey] = position
            }
        }
    }

    /**
     * The range removed starts at the current position of the group's first item and spans
     * group.size rows. The load-more row slides back to that position, so it gets the payload there.
     */
    private fun collapseSection(sectionKey: Int, data: ItemPayload) {
        val group = groupedItems[sectionKey] ?: return
        // Example: with a group of three shown at rows 5 to 7 and its load-more row at 8, pos is
        // 5, rows 5 to 7 are removed and the load-more row is refreshed at 5.
        val pos = items.indexOfFirst { it.sectionKey == sectionKey && it.isInSection }
        if (pos < 0) return
        items.removeAll { it.sectionKey == sectionKey && it.isInSection }
        notifyItemRangeRemoved(pos, group.size)
        notifyItemChanged(pos, data)
    }

    private fun expandSection(position: Int, sectionKey: Int, data: ItemPayload) {
        val group = groupedItems[sectionKey] ?: return
        // position is the load-more row's own index, so the group goes in front of it and pushes
        // it down by group.size; for a group of three and a load-more row at 5, rows 5 to 7 are
        // inserted and the payload goes to row 8.
        items.addAll(position, group)
        notifyItemRangeInserted(position, group.size)
        notifyItemChanged(position + group.size, data)
    }

    private fun isSectionExpanded(sectionKey: Int): Boolean {
        // A key never seen by groupItems counts as collapsed.
        val section = expandedSections[sectionKey] ?: -1
        return section >= 0
    }

    /**
     * These values are compared with ArticleItem.itemType and returned as RecyclerView view types.
     */
    private object Constants {
        const val HEADER = 0x00
        const val ARTICLE = 0x02
        const val SECTION_HEADER = 0x01
        const val LOAD_MORE = 0x03
    }

    /**
     * Partial-update payload for a load-more row: the section to look up and the count to show
     * while collapsed.
     */
    class ItemPayload(
        val sectionKey: Int,
        val itemCount: Int
    )

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = TwoEmojiTextBinding.bind(itemView)

        /**
         * The title goes into secondTextView and the description into firstTextView, which is
         * hidden when the description is null or blank.
         */
        fun bindHeader(item: ArticleItem, theme: HCTheme.CardTitleDescriptionTheme) {
            binding.apply {
                secondTextView.apply {
                    text = item.title
                    setTextColor(theme.titleColor)
                }
                firstTextView.apply {
                    text = item.description
                    isVisible = !item.description.isNullOrBlank()
                    setTextColor(theme.descriptionColor)
                }
            }
        }
    }

    class AccentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = RoundCardDividerBinding.bind(itemView)

        fun bindCard(
            item: ArticleItem,
            theme: HCTheme.CardTitleDescriptionTheme,
            listener: OnItemClickListener
        ) {
            binding.apply {
                labelView.apply {
                    text = item.title
                    setTextColor(theme.titleColor)
                }
                dividerView.apply {
                    // SRC_IN tints the divider's drawable to the theme accent while keeping its
                    // shape.
                    background.colorFilter = PorterDuffColorFilter(
                        theme.titleAccentColor, PorterDuff.Mode.SRC_IN
                    )
                }
                cardView.apply {
                    setCardBackgroundColor(theme.backgroundColor)
                    g()
                }
            }
        }
    }

    class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ArticleBinding.bind(itemView)

        fun bind(
            item: ArticleItem,
            theme: HCTheme.CardTitleDescriptionTheme,
            listener: OnItemClickListener,
        ) {
            binding.apply {
                titleView.apply {
                    text = item.title
                    setTextColor(theme.titleAccentColor)
                }
                descriptionView.apply {
                    text = item.description
                    isVisible = !item.description.isNullOrBlank()
                    setTextColor(theme.descriptionColor)
                }
                // The card call is chosen by hasTopMargin, the same flag that sets the top margin
                // here and the top spacing in getTopSpacing.
                if (!item.hasTopMargin) {
                    cardView.b()
                } else {
                    cardView.g()
                }
                cardView.apply {
                    setCardBackgroundColor(theme.backgroundColor)
                    applyCardMargins(this, item)
                    e(
                        item.hasTopMargin,
                        item.hasTopMargin,
                        item.hasBottomMargin,
                        item.hasBottomMargin
                    )
                }
                // The click listener is replaced on each bind, so a recycled view reports the item
                // it now shows.
                root.setOnClickListener { listener.onItemClick(item) }
            }
        }

        /**
         * Side margins are always itemSpacing; top and bottom are itemSpacing only when the
         * matching flag is set, else 0. The cast requires the card's layout params to be
         * MarginLayoutParams.
         */
        private fun applyCardMargins(view: HcOptRoundCardView, item: ArticleItem) {
            view.run {
                val margin = context.resources.getDimensionPixelSize(ResDimen.itemSpacing)
                val topMargin: Int = if (item.hasTopMargin) margin else 0
                val bottomMargin: Int = if (item.hasBottomMargin) margin else 0
                (this.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    margin, topMargin, margin, bottomMargin
                )
            }
        }
    }

    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = RoundCardTextButtonBinding.bind(itemView)

        fun bind(
            item: ArticleItem,
            theme: HCTheme.CardTitleDescriptionTheme,
            state: Boolean,
            innerListener: SectionToggleListener
        ) {
            binding.apply {
                cardView.apply {
                    setCardBackgroundColor(theme.backgroundColor)
                    d()
                }
                textView.apply {
                    setTextColor(theme.descriptionColor)
                }
                // Same state check as the payload path, so a full bind and a payload bind show the
                // same label.
                if (state) {
                    showLoadMoreLabel()
                } else {
                    showItemCount(item.itemCount)
                }
                root.setOnClickListener {
                    // adapterPosition is read at click time, so it reflects rows inserted or
                    // removed since this bind.
                    innerListener.onSectionToggle(adapterPosition, item)
                }
            }
        }

        fun showLoadMoreLabel() = binding.run {
            textView.text = root.context.getString(ResString.sectionExpandedLabel)
        }

        fun showItemCount(count: Int) = binding.run {
            // count is passed both to pick the plural form and as the format argument.
            textView.text = root.context.resources.getQuantityString(
                ResPlurals.itemCount,
                count,
                count
            )
        }
    }
}
