/*
 * Lists knowledge-base categories as themed cards in a RecyclerView, one row per item with no
 * header. setItems replaces the whole list and redraws it. Each bind sets the card margins,
 * divider tint, texts, colors and a click that hands the row's CategoryItem to
 * OnCategoryClickListener. getBottomSpacing gives a spacing decoration the gap under each row.
 */
package ui.helpcenter

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.design.HCTheme
import app.ui.binding.RoundCardTwoTextBinding
import decoration.SpacingDecoration.SpacingProvider
import app.ui2.dpToPx
import app.knowledgebase.models.CategoryItem
import res.LayoutIds
import res.ResDimen

internal class CategoryAdapter(
    private val context: Context,
    private val addBottomPadding: Boolean,
    private val theme: HCTheme.CardTitleDescriptionTheme,
    private val listener: OnCategoryClickListener,
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>(), SpacingProvider {

    private val items: MutableList<CategoryItem> = mutableListOf()
    /**
     * Pixel size of the regular gap under every row, read once at construction.
     */
    private val itemSpacing: Int = context.resources.getDimensionPixelSize(ResDimen.categoryItemSpacing)

    /*
        Adapter methods
     */
    fun setItems(data: List<CategoryItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /*
        ViewHolder methods
     */
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(items[position], theme, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.categoryItem, parent, false)
        return CategoryViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    internal class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = RoundCardTwoTextBinding.bind(itemView)

        fun bind(item: CategoryItem, theme: HCTheme.CardTitleDescriptionTheme, listener: OnCategoryClickListener) {
            // Sets a 2 dp margin on all four sides of the card, which requires its layout params
            // to be MarginLayoutParams or the cast throws.
            binding.cardView.apply {
                itemView.context.dpToPx(2).let { margin ->
                    (layoutParams as ViewGroup.MarginLayoutParams).setMargins(margin, margin, margin, margin)
                }
            }.f()
            // SRC_IN keeps the divider drawable's shape and replaces its colors with the accent
            // color.
            binding.dividerView.background.colorFilter = PorterDuffColorFilter(theme.titleAccentColor, PorterDuff.Mode.SRC_IN)

            with(binding.subtitleView) {
                text = item.title
                setTextColor(theme.titleAccentColor)
            }

            with(binding.titleView) {
                text = item.description
                // A null or blank description removes the view from layout so the card shrinks to
                // the title.
                isGone = item.description.isNullOrBlank()
                setTextColor(theme.descriptionColor)
            }

            with(binding.cardView) {
                setCardBackgroundColor(theme.backgroundColor)
            }

            binding.root.setOnClickListener {
                listener.onCategoryClick(item)
            }
        }
    }

    /*
        SpacingProvider methods
     */
    // The last item gets a larger spacing when bottom padding is requested
    override fun getBottomSpacing(position: Int): Int {
        // With padding on and 4 rows, position 3 gets 28 dp in pixels; every other row, or all
        // rows when padding is off, gets itemSpacing.
        return if (addBottomPadding && position == itemCount - 1) context.dpToPx(28) else itemSpacing
    }

    interface OnCategoryClickListener {
        fun onCategoryClick(item: CategoryItem)
    }
}
