/*
 * Builds a rating card with a centered, all-caps title above a horizontal row of three tagged icon
 * containers (low, medium and high), and turns touches on that row into a 1-based selection. The
 * views are built once in init from the dp-valued properties, so assigning those properties after
 * construction does not resize existing views. A TouchHandler is created and set on the row only
 * while the block is attached to a window. It tracks the pressed container across down, move, up
 * and cancel events, enlarges the pressed icon, and on release commits selectedIndex, calls
 * onSelect and dims the other icons. setCheckedId applies a selection from outside through the
 * same select path.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import app.ui.extensions.ContextUtils
import app.ui.extensions.ViewUtils.getChildAtOrNull
import app.ui.extensions.secondaryTextColorFor
import resources.IconIds
import resources.ResFont
import resources.ResString
import com.synevik.library.core.options.design.HCChatAreaTheme

class HCRatingBlock (
    context: Context,
    theme: HCChatAreaTheme,
    private val onSelect: (index: Int) -> Unit
) : LinearLayout(context) {

    /**
     * Resolved from the theme once; the title's text color is derived from it.
     */
    private val backgroundColor =
        ContextUtils.getColor(context, theme.additionalMessagesBackgroundColor)
    private val textColor: Int = backgroundColor.secondaryTextColorFor()

    /**
     * Vertical margin in dp above and below the button row.
     */
    var marginVertical = 0
    private var touchHandler: TouchHandler? = null
    private var buttonsContainer: View? = null
    private var selectionMade = false

    /**
     * This and the following sizes are in dp and are converted with dpToPx only while init builds
     * the views.
     */
    var buttonsContainerPaddingHorizontal = 0

    var buttonsContainerPaddingVertical = 10

    var titleMarginHorizontal = 8

    var titleContainerMarginVertical = 10

    var mainContainerPaddingVertical = 10

    var marginHorizontal = 18

    var cardRadius = 4

    /**
     * A 48 dp icon centered in a 90 dp square container, so the 1.15 enlargement (about 55 dp)
     * still fits inside the container.
     */
    var iconSize = 48

    var iconContainerSize = 90

    /**
     * 1-based: 1 to 3 for the low, medium and high icons, and -1 while nothing is chosen;
     * TouchHandler stores the child index plus one.
     */
    var selectedIndex: Int = -1
        private set


    init {
        this.setBackgroundColor(Color.TRANSPARENT)
        this.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        this.orientation = VERTICAL
        this.gravity = Gravity.CENTER
        this.minimumHeight = ContextUtils.dpToPx(context, 56)

        this.initViews()
    }

    private fun createTitleView(): TextView {
        val titleMarginVertical = ContextUtils.dpToPx(context, titleContainerMarginVertical)
        return AppCompatTextView(context).apply {
            this.layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // A weight of 1 gives the title any extra height the vertical layout has beyond
                // its children.
                this.weight = 1f
                this.setMargins(0, titleMarginVertical, 0, titleMarginVertical)
            }
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            this.gravity = Gravity.CENTER
            this.typeface = ResourcesCompat.getFont(this.context, ResFont.ratingTitle)
            this.isAllCaps = true
            this.setText(ResString.ratingTitle)
            this.setTextColor(textColor)
        }
    }

    private fun createIconView(@DrawableRes iconRes: Int): View {
        val iconSize = ContextUtils.dpToPx(context, iconSize)
        val iconSizeWithMargin = ContextUtils.dpToPx(context, iconContainerSize)
        val horizontalMargin = ContextUtils.dpToPx(context, titleMarginHorizontal)
        val icon = AppCompatImageView(context).apply {
            this.layoutParams = FrameLayout.LayoutParams(
                iconSize, iconSize, Gravity.CENTER
            )
            this.setImageResource(iconRes)
        }

        val iconContainer = FrameLayout(context).apply {
            this.layoutParams = LayoutParams(iconSizeWithMargin, iconSizeWithMargin).apply {
                this.setMargins(horizontalMargin, 0, horizontalMargin, 0)
            }
            this.addView(icon)
            // The tag marks icon containers, which are the only views selectChildAt accepts as
            // touch targets.
            this.tag = CHILD_TAG
        }

        return iconContainer
    }

    private fun createButtonsRow(): View {
        // Despite its name, this value is applied as the row's top and bottom margin.
        val marginEnd = ContextUtils.dpToPx(context, marginVertical)
        val buttonsContainerPadding = ContextUtils.dpToPx(context, buttonsContainerPaddingHorizontal)
        return LinearLayout(context).apply {
            this.layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                this.setMargins(0, marginEnd, 0, marginEnd)
            }
            this.gravity = Gravity.CENTER

            this.orientation = HORIZONTAL
            this.setPadding(buttonsContainerPadding, 0, buttonsContainerPadding, 0)
            // This order fixes the indices: low is child 0 (selectedIndex 1), medium is child 1
            // (2) and high is child 2 (3).
            this.addView(createIconView(IconIds.ratingLow))
            this.addView(createIconView(IconIds.ratingMedium))
            this.addView(createIconView(IconIds.ratingHigh))
        }
    }

    private fun buildLayout() {
        val buttonsContainer = createButtonsRow()
        // Kept so that the touch listener and setCheckedId can reach the row.
        this.buttonsContainer = buttonsContainer

        addView(createTitleView())
        addView(buttonsContainer)
    }

    /**
     * Press handling for the icon row; it reads and writes the outer selectedIndex through the two
     * conversion helpers below.
     */
    private inner class TouchHandler: OnTouchListener {
        /**
         * The container currently under the finger, which is not necessarily the committed
         * selection.
         */
        private var selectedChild: View? = null

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (v !is ViewGroup) return false
            // These coordinates are relative to the row, the same frame as the children's left,
            // top, right and bottom used for hit tests.
            val x = event.x; val y = event.y

            return when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A new gesture forgets the previously pressed child before hit-testing the
                    // down point.
                    selectedChild = null
                    selectChildAt(v, x, y)
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    // The hit test runs again only when no child is pressed or the finger has left
                    // it; moving within the same icon returns false and changes nothing.
                    val containsTouch = containsPoint(selectedChild, x, y)
                    if (selectedChild == null || !containsTouch) {
                        selectChildAt(v, x, y)
                        true
                    } else false
                }

                MotionEvent.ACTION_UP -> {
                    // indexOfChild gives -1 for a null selectedChild, so releasing away from every
                    // icon commits nothing.
                    val index = v.indexOfChild(selectedChild)

                    if (index >= 0) {
                        // Example: with medium committed (selectedIndex 2) and a release on high
                        // (index 2), previousIndex is 1, selectedIndex becomes 3, onSelect
                        // receives 3 and the medium icon is scaled back down.
                        val previousIndex = getSelectedPosition()

                        setSelectedIndexFromChild(index)
                        onSelect(selectedIndex)

                        setChildrenScaled(selectedChild, true)
                        if (previousIndex != index)
                            setChildrenScaled(v.getChildAtOrNull(previousIndex), false)

                        selectionMade = true

                        // Enlarges the released container and shrinks every other container,
                        // fading it to half alpha.
                        select(v, selectedChild)

                        // Fires the chosen container's own click handling after the selection is
                        // committed.
                        selectedChild?.performClick()
                    }
                    false
                }

                MotionEvent.ACTION_CANCEL -> {
                    // A cancelled gesture undoes the press enlargement unless the pressed icon is
                    // also the committed one.
                    val index = v.indexOfChild(selectedChild)

                    if (index >= 0) {
                        val scaledIndex = getSelectedPosition()
                        if (scaledIndex != index) {
                            setChildrenScaled(v.getChildAtOrNull(index), false)
                        }
                    }

                    // Without a committed selection the pressed child is dropped; with one,
                    // selectedChild keeps pointing at the last pressed container until the next
                    // down event.
                    if (getSelectedPosition() < 0)
                        selectedChild = null

                    false
                }
                else -> false
            }
        }

        fun reset() {
            selectedChild = null
        }

        private fun containsPoint(child: View?, x: Float, y: Float): Boolean {
            // A null child never contains a point.
            return child?.let {
                x >= it.left && x <= it.right && y >= it.top && y <= it.bottom
            } ?: false
        }

        private fun selectChildAt(parent: ViewGroup, x: Float, y: Float) {
            // The result is -1 when no child lies under the point; getChildAt then returns null.
            val childIndex = parent.children.indexOfFirst { child->
                x >= child.left && x <= child.right
                        && y >= child.top && y <= child.bottom
            }

            // Shrinks the previously pressed child unless it is the committed selection, which
            // must stay enlarged.
            if (parent.indexOfChild(selectedChild) != getSelectedPosition())
                setChildrenScaled(selectedChild, false)

            val foundChild = parent.getChildAt(childIndex)

            // Only tagged icon containers become pressed; a touch on the row's padding clears the
            // press.
            if (foundChild?.tag == CHILD_TAG) {
                selectedChild = foundChild
                setChildrenScaled(selectedChild, true)
            } else {
                selectedChild = null
            }
        }

        private fun setChildrenScaled(child: View?, isScaled: Boolean) {
            // Returns early for null or a non-ViewGroup; otherwise only the ImageView children of
            // the container are scaled.
            val container = child as? ViewGroup ?: return
            if (isScaled)
                container.children.forEach {
                    if (it is ImageView) {
                        enlarge(it)
                    }
                }
            else
                container.children.forEach {
                    if (it is ImageView) {
                        shrink(it)
                    }
                }
        }

        private fun enlarge(view: View) {
            view.animate().scaleX(1.15f).scaleY(1.15f).setDuration(220).start()
        }

        private fun shrink(view: View) {
            view.animate().cancel()
            view.animate().scaleX(1f).scaleY(1f).setDuration(220).start()
        }

        private fun fadeOut(view: View) {
            view.animate().alpha(0.5f).setDuration(220).start()
        }

        /**
         * Every child other than keepScaled shrinks and fades to 0.5 alpha, while keepScaled is
         * set straight to full alpha; with a null keepScaled, every child is dimmed.
         */
        private fun dimOthers(parent: ViewGroup, keepScaled: View?) {
            keepScaled?.alpha = 1f
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                if (child != keepScaled) {
                    shrink(child)
                    fadeOut(child)
                }
            }
        }

        /**
         * Converts the 1-based selectedIndex to a child index; with nothing chosen (-1) it yields
         * -2, which matches no child index.
         */
        private fun getSelectedPosition(): Int = this@HCRatingBlock.selectedIndex - 1

        private fun setSelectedIndexFromChild(childIndex: Int) {
            this@HCRatingBlock.selectedIndex = childIndex + 1
        }

        /**
         * Shared by touch release and setCheckedId; it only animates and does not change
         * selectedIndex.
         */
        fun select(parent: ViewGroup, child: View?) {
            child?.let {
                this.enlarge(it)
            }
            this.dimOthers(parent, child)
        }
    }

    /**
     * Takes the same 1-based id as selectedIndex, so 2 selects the medium icon at child 1; a null
     * id, or one without a matching child, returns without any change.
     */
    fun setCheckedId(selectedId: Int?) {
        selectedId ?: return
        val parent = buttonsContainer as? ViewGroup ?: return
        val child = parent.getChildAtOrNull(selectedId - 1) ?: return

        this.selectedIndex = selectedId

        // Before attachment touchHandler is null, so the index is stored but no icon is enlarged
        // or dimmed.
        this.touchHandler?.select(parent, child)
    }

    private fun initViews() {
        buildLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new handler is created for each attachment, so no pressed child carries over from a
        // previous one.
        touchHandler = TouchHandler().apply touchHandler@ {
            buttonsContainer?.setOnTouchListener(this@touchHandler)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // With the listener and handler cleared, touches on the row reach no handler until the
        // next attach.
        buttonsContainer?.setOnTouchListener(null)
        touchHandler?.reset()
        touchHandler = null
    }

    companion object {
        private const val CHILD_TAG = "child_tag"
    }
}
