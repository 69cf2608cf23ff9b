/*
 * Builds a bottom menu view from a MenuData (an optional title, an optional summary with styled
 * links, and a list of MenuItem2 rows), then either shows it in an HcBottomSheetDialog or places
 * it inside a caller's ViewGroup. BottomMenuBuilder collects color resource ids, typefaces, a
 * listener and the MenuData. build() passes the builder to the private constructor, which reads
 * every value once, so setter calls made after build() do not reach that menu. Both show() and
 * attachTo() go through createMenuView, which sets up a MenuAdapter whose click callback reports
 * to the listener and then runs the close action. A companion flag records whether a dialog menu
 * is currently on screen.
 */
package bottommenu

import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.constraintlayout.widget.Group
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.emoji.widget.EmojiAppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bottommenu.MenuItem2.ItemAction
import bottomsheet.HcBottomSheetDialog
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView
import app.ui.extensions.ContextUtils
import app.ui.extensions.setThemedText
import app.ui.extensions.textColorForBackground
import logging.Logger
import model.ArticleType
import menu.MenuFactory
import res.ColorRes
import res.IdRes
import res.LayoutIds
import res.StyleIds
import app.chat.widget.LinkStyle

class BottomMenu private constructor(
    builder: BottomMenuBuilder
) {

    private val context = builder.getContext()
    /**
     * May be null; item clicks then only run the close action.
     */
    private val listener: BottomMenuListener? = builder.getListener()
    /**
     * The color fields hold resource ids, not colors. They are resolved through
     * ContextUtils.getColor each time a view is created.
     */
    private val itemColor = builder.getItemColor()
    private val summaryColor = builder.getSummaryColor()
    private val titleColor = builder.getTitleColor()
    private val iconColor = builder.getIconColor()
    private val backgroundColor = builder.getBackgroundColor()
    private val summaryTextSize = builder.getSummaryTextSize()
    private val showCloseButton = builder.isShowCloseButton()
    private val itemTypeface = builder.getItemTypeface()
    /**
     * Typefaces fall back in a chain. If only setItemTypeface(x) was called, the summary and the
     * title both use x. A summary typeface also becomes the title's unless a title typeface is
     * set.
     */
    private val summaryTypeface = builder.getSummaryTypeface() ?: itemTypeface
    private val titleTypeface = builder.getTitleTypeface() ?: summaryTypeface ?: itemTypeface
    /**
     * Null until setMenuData is called on the builder. In that case show() and attachTo() only log
     * and return.
     */
    private val menuData = builder.getMenuData()

    /**
     * A non-null builder context is also needed. With a null context showDialog does nothing and
     * isShowing stays false.
     */
    fun show() {
        val menuData = menuData
        if (menuData == null) {
            Logger.log("BottomMenu", "Can't show bottom menu, 'cause menu data is null")
            return
        }
        showDialog(menuData)
    }

    /**
     * Replaces every child of parent with the menu view. closeAction runs on the close button and
     * after any item click. This path never changes isShowing and adds no window inset handling.
     */
    fun attachTo(parent: ViewGroup, closeAction: () -> Unit) {
        // Copied into a local so the null check lets the compiler smart-cast it for
        // createMenuView.
        val menuData = this.menuData
        if (menuData == null) {
            Logger.log("BottomMenu", "Can't show bottom menu, 'cause menu data is null")
            return
        }

        val view = createMenuView(parent.context, menuData, closeAction)
        parent.removeAllViews()
        parent.addView(view)
    }

    private fun showDialog(menuData: MenuData) {
        context?.let { context ->
            val dialog = HcBottomSheetDialog(context, StyleIds.bottom_menu_dialog)

            // The close action is dismiss(), which fires the dismiss listener below and so clears
            // isShowing.
            val view = createMenuView(context, menuData) { dialog.dismiss() }
            dialog.setContentView(view)
            // These two listeners keep the shared isShowing flag in step with the dialog's real
            // state.
            dialog.setOnShowListener { onDialogShown(it) }
            dialog.setOnDismissListener { onDialogDismissed(it) }
            dialog.showHalfExpanded()

            // Pads the content bottom by the system window inset so the last rows sit above the
            // bottom system bar area.
            ViewCompat.setOnApplyWindowInsetsListener(view) { v: View?, insets: WindowInsetsCompat ->
                applyBottomInset(v, insets)
            }
        }
    }

    private fun createMenuView(context: Context, menuData: MenuData, closeAction: () -> Unit): View {
        // Inflated with no parent, so the root's layout attributes take effect only once the
        // dialog or attachTo adds the view.
        val view = LayoutInflater.from(context).inflate(LayoutIds.bottom_menu, null)

        val menuCard = view.findViewById<HcOptRoundCardView>(IdRes.menu_card)
        val menuItemsRv = view.findViewById<RecyclerView>(IdRes.menu_items)

        val menuSummary = view.findViewById<EmojiAppCompatTextView>(IdRes.menu_summary)
        val titleContainer = view.findViewById<Group>(IdRes.title_container)
        val menuCloseButton = view.findViewById<ImageButton>(IdRes.menu_close_button)
        val menuTitle = view.findViewById<EmojiAppCompatTextView>(IdRes.menu_title)
        val menuDivider = view.findViewById<View>(IdRes.menu_divider)

        val menuCardBackgroundColor = ContextUtils.getColor(context, backgroundColor)

        // The close icon color is derived from the card background. The divider uses the same
        // color at alpha 51, about 20% opaque, so both stay readable on light or dark backgrounds.
        val closeIconColor = menuCardBackgroundColor.textColorForBackground()
        // 51 of 255 alpha
        val dividerColor = ColorUtils.setAlphaComponent(closeIconColor, 51)

        // The title group is hidden for a null, empty or whitespace-only title, but the title text
        // is still assigned below.
        titleContainer.isVisible = !menuData.title.isNullOrBlank()
        menuCloseButton.isVisible = showCloseButton
        menuCloseButton.colorFilter = PorterDuffColorFilter(closeIconColor, PorterDuff.Mode.SRC_IN)
        menuCloseButton.setOnClickListener { closeAction() }

        menuDivider.setBackgroundColor(dividerColor)

        menuTitle.text = menuData.title
        titleTypeface?.let { menuTitle.setTypeface(it) }
        menuTitle.setTextColor(ContextUtils.getColor(context, titleColor))

        // The summary follows the same blank rule. Otherwise it gets its own typeface, color and a
        // size in sp (14 by default).
        if (menuData.summaryText.isNullOrBlank()) {
            menuSummary.isVisible = false
        } else {
            menuSummary.setTypeface(summaryTypeface)
            menuSummary.setTextColor(ContextUtils.getColor(context, summaryColor))
            menuSummary.setTextSize(TypedValue.COMPLEX_UNIT_SP, summaryTextSize.toFloat())

            // All four link colors come from iconColor, so links in the summary match the row
            // icons.
            val linkStyleBuilder = LinkStyle.LinkStyleBuilder().apply {
                setTextColor(ContextUtils.getColor(context, iconColor))
                setBackgroundColor(ContextUtils.getColor(context, iconColor))
                setUnderlineColor(ContextUtils.getColor(context, iconColor))
                setHighlightColor(ContextUtils.getColor(context, iconColor))
            }

            menuSummary.setThemedText(linkStyleBuilder.build(), menuData.summaryText)
        }

        menuCard.apply {
            setCardBackgroundColor(ContextUtils.getColor(context, backgroundColor))
            // A radius of 7 dp is converted to pixels for the current screen density.
            radius = ContextUtils.dpToPx(context, 7).toFloat()
            updateCorners()
        }
        menuItemsRv.setHasFixedSize(true)
        menuItemsRv.layoutManager = LinearLayoutManager(context)

        // Order matters: onAction(itemId, action) runs first, then onItemSelected, then
        // closeAction. The listener therefore sees the item before the dialog is dismissed or the
        // view is dropped.
        val adapter = MenuAdapter(iconColor, itemColor, itemTypeface, object : MenuAdapter.OnItemClickListener {
            override fun onItemClick(item: MenuItem2) {
                listener?.onAction(item.itemId, item.action)
                listener?.onItemSelected(item)
                closeAction()
            }
        })

        adapter.setItems(menuData.items)
        menuItemsRv.adapter = adapter

        return view
    }

    /**
     * Both callbacks default to no-ops, so a subclass can override just the one it needs.
     */
    abstract class BottomMenuListener {

        open fun onItemSelected(item: MenuItem2) {}

        open fun onAction(itemId: Int, action: ItemAction) {}
    }

    /**
     * Defaults: item, summary, title and icon colors use the foreground resource, the card uses
     * the background resource, summary size is 14 sp, and the close button is shown. Setters
     * return the builder for chaining.
     */
    class BottomMenuBuilder(
        private val context: Context?
    ) {

        private var listener: BottomMenuListener? = null
        private var itemColor = ColorRes.bottom_menu_foreground
        private var summaryColor = ColorRes.bottom_menu_foreground
        private var titleColor = ColorRes.bottom_menu_foreground
        private var iconColor = ColorRes.bottom_menu_foreground
        private var backgroundColor: Int = ColorRes.bottom_menu_background
        private var itemTypeface: Typeface? = null
        private var summaryTypeface: Typeface? = null
        private var titleTypeface: Typeface? = null
        private var summaryTextSize: Int = 14
        private var menuData: MenuData? = null
        private var showCloseButton: Boolean = true

        fun getContext() = context

        fun getListener() = listener

        fun setListener(listener: BottomMenuListener) = apply {
            this.listener = listener
        }

        fun getItemColor() = itemColor

        fun setItemColor(color: Int) = apply {
            this.itemColor = color
        }

        fun getSummaryColor() = summaryColor

        fun setSummaryColor(color: Int) = apply {
            this.summaryColor = color
        }

        fun getTitleColor() = titleColor

        fun setTitleColor(color: Int) = apply {
            this.titleColor = color
        }

        fun getIconColor() = iconColor

        fun setIconColor(color: Int) = apply {
            this.iconColor = color
        }

        fun getBackgroundColor() = backgroundColor

        fun setBackgroundColor(color: Int) = apply {
            this.backgroundColor = color
        }

        fun getItemTypeface() = itemTypeface

        fun setItemTypeface(typeface: Typeface?) = apply {
            this.itemTypeface = typeface
        }

        fun getSummaryTypeface() = summaryTypeface

        fun setSummaryTypeface(typeface: Typeface?) = apply {
            this.summaryTypeface = typeface
        }

        fun getTitleTypeface() = titleTypeface

        fun setTitleTypeface(typeface: Typeface?) = apply {
            this.titleTypeface = typeface
        }

        fun getSummaryTextSize() = summaryTextSize

        fun setMenuData(menuData: MenuData) = apply {
            this.menuData = menuData
        }

        fun getMenuData() = menuData

        fun isShowCloseButton() = showCloseButton

        fun build(): BottomMenu {
            return BottomMenu(this)
        }
    }

    /**
     * Immutable from outside: the text fields are vals and the constructor is reachable only
     * through MenuDataBuilder.
     */
    class MenuData private constructor(
        val summaryText: String?,
        val title: String?,
        val items: List<MenuItem2>
    ) {

        /**
         * type, cancelable and closable matter only when no items were set. build() then passes
         * them to MenuFactory to produce default rows.
         */
        class MenuDataBuilder {

            private var type: ArticleType = ArticleType.NONE
            private var summaryText: String? = null
            private var title: String? = null
            private var items = mutableListOf<MenuItem2>()
            private var cancelable = false
            private var closable = false

            fun isClosable() = closable

            fun applyClosable(value: Boolean) {
                this.closable = value
            }

            fun getItems() = items

            /**
             * Replaces the builder's list contents in place, keeping the order and every entry
             * passed.
             */
            fun setItems(menuList: List<MenuItem2>): MenuDataBuilder {
                items.apply {
                    clear()
                    addAll(menuList)
                    val hashCodes = HashSet<ItemAction>()
                    // duplicates are only dropped from a copy that is not kept
                    toMutableList().removeAll { !hashCodes.add(it.action) }
                }
                return this
            }

            fun getType() = type

            fun setType(type: ArticleType): MenuDataBuilder = apply {
                this.type = type
            }

            fun getSummaryText() = summaryText

            fun setSummaryText(text: String?): MenuDataBuilder = apply {
                this.summaryText = text
            }

            fun getTitle() = title

            fun setTitle(title: String?): MenuDataBuilder = apply {
                this.title = title
            }

            fun isCancelable() = cancelable

            fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

            fun setClosable(closable: Boolean) = apply { this.applyClosable(closable) }

            /**
             * With an empty list, MenuFactory fills it from type, cancelable and closable. The
             * builder's own list object is handed to MenuData, so a later setItems on the same
             * builder changes what that MenuData shows.
             */
            fun build(): MenuData {
                if (items.isEmpty()) {
                    items.addAll(MenuFactory.createMenuItems(type, isCancelable(), isClosable()))
                }

                return MenuData(
                    summaryText = summaryText,
                    title = title,
                    items = items
                )
            }
        }

        companion object
    }

    companion object {

        /**
         * Process-wide and shared by every BottomMenu instance. It reflects only the most recent
         * dialog show or dismiss event.
         */
        val isShowing get() = menuShowing

        private var menuShowing = false

        private fun onDialogShown(dialog: DialogInterface) = apply {
            menuShowing = true
        }

        private fun onDialogDismissed(dialog: DialogInterface) = apply {
            menuShowing = false
        }

        /**
         * Keeps the left, top and right padding and replaces only the bottom padding. apply
         * returns the same insets, so they are passed on unconsumed.
         */
        private fun applyBottomInset(view: View?, insets: WindowInsetsCompat) = insets.apply {
            view?.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, systemWindowInsetBottom)
        }

    }
}
