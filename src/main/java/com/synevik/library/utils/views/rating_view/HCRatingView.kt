/*
 * Builds a card that asks for a rating with three icon-and-label options and reports which option
 * the user lifts a finger on. At construction, and again whenever a theme controller is set, a
 * transparent FrameLayout gets a rounded card holding a vertical container with a title and a
 * horizontal row of three items, all sized from the dp fields. A single touch listener on the row
 * hit-tests the items by coordinates, highlights the one under the finger and, on release, passes
 * its 1-based position to action. Item colours are read at each highlight change, but the card
 * colour is read only while the views are built.
 */
package com.synevik.library.utils.views.rating_view

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children

import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView

import hd.ColorRes
import hd.IconIds
import hd.ResFont
import hd.ResString

import app.ui2.dpToPx
import app.ui.extensions.getColorCompat
import app.ui.extensions.secondaryTextColorFor

import theme.ThemeController

/*
    A custom view for rating with 3 options. After clicking a rating option, action is invoked
    with the selected rating (1-based position of the option).
 */
class HCRatingView(context: Context) : FrameLayout(context), ThemeController.ThemeAware {

    /**
     * Stays null until setThemeController is called; while null, getBackgroundColorCard falls back
     * to white.
     */
    private var themeController: ThemeController? = null

    /**
     * Its only effect is tinting the touched item's background while the finger is on it, and
     * clearing that tint afterwards.
     */
    var debug: Boolean = false
    /**
     * Derived from the card background, which is Color.WHITE until a theme controller is set; the
     * same holds for itemTextColor.
     */
    private val titleTextColor get() = getBackgroundColorCard().secondaryTextColorFor()

    // text color for items
    private val itemTextColor get() = getBackgroundColorCard().secondaryTextColorFor()

    /**
     * Read once at construction; indices 0, 1 and 2 match the child order of the three items in
     * the row, so the touch position picks the colour directly.
     */
    private val ratingColors: Array<Int> = arrayOf(
        context.getColorCompat(ColorRes.ratingLow),
        context.getColorCompat(ColorRes.ratingMedium),
        context.getColorCompat(ColorRes.ratingHigh)
    )

    /**
     * Set after the first reported rating; nothing shown here sets it back to false.
     */
    private var ratingSelected = false
    /**
     * Gets 1, 2 or 3; if it is null a release still clears the highlight and calls performClick.
     */
    var action: ((Int) -> Unit)? = null

    // sizes for icons
    var iconSize = 70
    /**
     * The icon sits at the bottom of this square, so with the defaults 80 − 70 = 10 dp is left
     * above it for the lift animation.
     */
    var iconContainerSize = 80

    // margins for title
    var titleMarginHorizontal = 30
    var titleContainerMarginVertical = 10

    /**
     * These and the other size fields are dp values, turned into pixels with dpToPx only inside
     * the builder methods.
     */
    var buttonsContainerPaddingHorizontal = 10
    var buttonsContainerPaddingVertical = 10

    var mainContainerPaddingHorizontal = 10
    var mainContainerPaddingVertical = 10

    var marginHorizontal = 10
    var marginVertical = 10

    var cardRadius = 7

    /**
     * This must stay below the property declarations, because setupCardView reads the size fields.
     * The views are built here (and again when a theme controller is set), so changing iconSize,
     * margins or cardRadius in between has no effect on them.
     */
    init {
        // Only the card, inset by marginHorizontal and marginVertical, shows a colour; the margin
        // area stays see-through.
        setBackgroundColor(Color.TRANSPARENT)
        setupCardView()
    }

    /**
     * Builds one vertical column: an icon inside a fixed square container, then a label. The order
     * matters because highlightItem tells the two apart by type: the label is a TextView and the
     * icon container is a ViewGroup.
     */
    private fun createRatingItem(layoutParams: LinearLayout.LayoutParams, iconId: Int, stringId: Int): View {
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setLayoutParams(layoutParams)
            gravity = Gravity.CENTER_HORIZONTAL
            // These locals hide the properties of the same name; from here on iconSize means
            // pixels.
            val iconSize = context.dpToPx(iconSize)
            val containerSize = context.dpToPx(iconContainerSize)
            val iconView = AppCompatImageView(context).apply {
                setLayoutParams(
                    FrameLayout.LayoutParams(iconSize, iconSize).apply {
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    }
                )
                setImageResource(iconId)
            }
            val iconContainer = FrameLayout(context).apply {
                this.layoutParams = FrameLayout.LayoutParams(containerSize, containerSize)
                addView(iconView)
            }

            // Text
            val textView: TextView = AppCompatTextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                typeface = ResourcesCompat.getFont(context, ResFont.regular)
                this.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                setText(stringId)
                gravity = Gravity.CENTER
                setTextColor(itemTextColor)
            }
            // After addView the LinearLayout holds margin-based params for the label, so the cast
            // below works and the 6 dp margin applies to the params actually used for layout.
            addView(iconContainer)
            addView(textView)

            // Додаємо відступ між іконками та текстом
            (textView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                val margin = context.dpToPx(6)

                setMargins(0, margin, 0, 0)
            }
        }
        return container
    }

    /**
     * Lays the three items out in a row and hit-tests them through one listener on the row instead
     * of per-item click handlers.
     */
    private fun createButtonsContainer(): View =
        LinearLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            // One params object is given to all three items; width 0 with weight 1 splits the
            // row's width into three equal parts.
            val layoutParams = LinearLayout.LayoutParams (
                0,
                LayoutParams.MATCH_PARENT
            ).apply {
                weight = 1f
            }

            val paddingHorizontal = context.dpToPx(buttonsContainerPaddingHorizontal)
            val paddingVertical = context.dpToPx(buttonsContainerPaddingVertical)
            // Only the sides and the bottom are padded. A touch in this padding lies outside every
            // item and finds no position.
            setPadding(
                paddingHorizontal,
                0,
                paddingHorizontal,
                paddingVertical
            )

            // The order of these three calls fixes the mapping: child 0 is reported as rating 1
            // and child 2 as rating 3.
            addView(createRatingItem(layoutParams, IconIds.ratingLow, ResString.ratingLow))
            addView(createRatingItem(layoutParams, IconIds.ratingMedium, ResString.ratingMedium))
            addView(createRatingItem(layoutParams, IconIds.ratingHigh, ResString.ratingHigh))

            setOnTouchListener(RatingTouchListener())
        }

    /**
     * Looks up the card colour by key in the theme controller and uses white when there is no
     * controller or no value.
     */
    private fun getBackgroundColorCard() =
        themeController?.getColor("chatArea.additionalMessagesBackgroundColor")
            ?: Color.WHITE

    /**
     * The title is added before the rating row, so it appears above it.
     */
    private fun createMainContainer(): View =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )

            val paddingHorizontal = context.dpToPx(mainContainerPaddingHorizontal)
            val paddingVertical = context.dpToPx(mainContainerPaddingVertical)
            setPadding(
                paddingHorizontal,
                paddingVertical,
                paddingHorizontal,
                paddingVertical
            )

            addView(createTitleView())
            addView(createButtonsContainer())
        }

    /**
     * Applies titleTextColor once here; later theme changes reach it only through the rebuild in
     * setThemeController.
     */
    private fun createTitleView(): TextView {
        val horizontalMargin = context.dpToPx(titleMarginHorizontal)
        val verticalMargin = context.dpToPx(titleContainerMarginVertical)
        return AppCompatTextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(
                    horizontalMargin,
                    verticalMargin,
                    horizontalMargin,
                    verticalMargin
                )
            }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            typeface = ResourcesCompat.getFont(context, ResFont.bold)
            setText(ResString.ratingTitle)
            setTextColor(titleTextColor)
        }
    }

    /**
     * Each call adds a new card without removing old ones, so a caller that calls it again must
     * clear the children first, as setThemeController does.
     */
    private fun setupCardView() {
        addView(
            HcOptRoundCardView(context).apply {
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    val marginHorizontal = context.dpToPx(marginHorizontal)
                    val marginVertical = context.dpToPx(marginVertical)
                    setMargins(
                        marginHorizontal,
                        marginVertical,
                        marginHorizontal,
                        marginVertical
                    )
                }
                // The dp radius is converted to pixels and set before applyCorners and before the
                // background colour.
                radius = context.dpToPx(cardRadius).toFloat()
                applyCorners()
                setCardBackgroundColor(getBackgroundColorCard())
                addView(createMainContainer())
            }
        )
    }

    /**
     * The rebuild also creates a new touch listener, so a highlight in progress is dropped, while
     * ratingSelected and action are kept.
     */
    override fun setThemeController(controller: ThemeController) {
        themeController = controller
        // the card is built again in the theme's colours
        removeAllViews()
        setupCardView()
    }

    /**
     * Measures the card with the incoming specs first, then passes the height from the spec on to
     * FrameLayout's own measuring.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, height)
    }

    /**
     * touchedView holds the item currently highlighted, or null, across the events of one gesture.
     */
    private inner class RatingTouchListener : OnTouchListener {
        private var touchedView: View? = null

        /**
         * Does nothing unless view is a ViewGroup, so null or a missing child is ignored. The
         * position is used only to pick the highlight colour.
         */
        private fun highlightItem(view: View?, enable: Boolean, position: Int) {
            if (view is ViewGroup) {
                if (enable) {
                    if (debug) {
                        view.setBackgroundColor(Color.parseColor("#fffff000"))
                    }

                    for (child in view.children) {
                        if (child is TextView) {
                            child.typeface = ResourcesCompat.getFont(view.context, ResFont.bold)
                            // With position -1 or an index past the colour array, the label turns
                            // bold but keeps its current colour.
                            ratingColors.getOrNull(position)?.let { color ->
                                child.setTextColor(color)
                            }
                        }
                        if (child is ViewGroup) {
                            if (child.childCount > 0) {
                                // The lift is a fixed 15 pixels, not dp, over 300 ms.
                                child.getChildAt(0)
                                    .animate()
                                    .translationY(-15f)
                                    .setDuration(300)
                                    .start()
                            }
                        }
                    }
                } else {
                    if (debug) {
                        view.setBackgroundColor(Color.TRANSPARENT)
                    }
                    for (child in view.children) {
                        if (child is TextView) {
                            child.typeface = ResourcesCompat.getFont(view.context, ResFont.regular)
                            // itemTextColor is read now, so the label goes back to the current
                            // card colour's secondary text colour.
                            child.setTextColor(itemTextColor)
                        }
                        if (child is ViewGroup) {
                            if (child.childCount > 0) {
                                child.getChildAt(0).run {
                                    // Cancelling first stops an unfinished lift so the return
                                    // animation starts from where the icon is now.
                                    animate().cancel()
                                    animate()
                                        .translationY(0f)
                                        .setDuration(300)
                                        .start()
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Bounds are inclusive and in the parent's frame, which matches the touch coordinates
         * relative to the row.
         */
        private fun isTouchInside(view: View?, x: Float, y: Float): Boolean {
            if (view == null) return false
            return x in view.left.toFloat()..view.right.toFloat() &&
                    y in view.top.toFloat()..view.bottom.toFloat()
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (v !is ViewGroup) return false

            val x = event.x  // Запам'ятовуємо координати один разом
            val y = event.y

            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    val isInside = isTouchInside(touchedView, x, y)
                    // While the finger stays inside the item already highlighted, nothing changes.
                    if (touchedView != null && isInside) return false

                    // For example, a touch in the middle third of the row gives 1; a touch in the
                    // padding gives -1.
                    val position = v.children.indexOfFirst { isTouchInside(it, x, y) }

                    highlightItem(touchedView, false, position)
                    // For -1, getChildAt returns null, so no item stays highlighted and a later
                    // release reports nothing.
                    touchedView = v.getChildAt(position)
                    highlightItem(touchedView, true, position)

                    return true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Gives -1 when touchedView is null, for example after a touch that started in
                    // the padding.
                    val itemIndex = v.indexOfChild(touchedView)
                    // A rating is reported at most once per view instance, because ratingSelected
                    // is never reset. Only a release (UP) chooses; CANCEL just clears the highlight.
                    if (itemIndex >= 0 && !ratingSelected && event.action == MotionEvent.ACTION_UP) {
                        action?.invoke(itemIndex + 1)
                        ratingSelected = true
                    }

                    highlightItem(touchedView, false, -1)
                    touchedView = null

                    // Calls the outer view's performClick on each release or cancel, whether or
                    // not a rating was reported.
                    performClick()
                    return false
                }
                else -> {
                    return false
                }
            }
        }
    }
}
