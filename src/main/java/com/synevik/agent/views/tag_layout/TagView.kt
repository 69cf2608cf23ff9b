/*
 * Builds one tag chip inside a horizontal LinearLayout from a TextStyle. The constructor inflates
 * the item layout, styles the main text and the optional delete label, and wires the click,
 * long-click and delete callbacks with the tag's position. It also adds up tagWidth from the
 * measured text plus margins. The background is either item.icon or a StateListDrawable whose
 * checked and unchecked shapes follow the view's drawable state. Checking works only once
 * checkable is set, either from item.allCaps at construction or later by setCheckable; setChecked
 * swaps the text colour and refreshes the drawable state, which onCreateDrawableState extends with
 * state_checked, and SavedState carries the checked flag across instance-state saving.
 */
package com.synevik.agent.views.tag_layout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Parcel
import android.os.Parcelable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import com.synevik.agent2.R
import app.style.TextStyle
import app.ui.extensions.ContextUtils

@SuppressLint("ViewConstructor")
class TagView(
    context: Context,
    private val viewId: Int,
    private val position: Int,
    private val item: TextStyle,
    private val mClickListener: (TagView, position: Int) -> Unit,
    private val mDeleteListener: (TagView, position: Int) -> Unit,
    private val mTagLongClickListener: (TagView, position: Int) -> Unit
) : LinearLayout(context, null, 0), Checkable {

    /**
     * Checked state is reported only while this is true; setChecked and toggle do nothing
     * otherwise.
     */
    private var checkable = false
    private var checked = false
    /**
     * Estimated tag width in pixels: the main text width plus its left and right margins, plus,
     * when the delete label is shown, that label's width and the same margins again. Example: text
     * 100 with margins 8 and 8 gives 116; a 20 wide label adds 36, for 152.
     */
    var tagWidth: Float = 0f

    init {
        inflate(context, R.layout.tagview_item, this)
        setupViews()
        // Set after setupViews, so the views are built before checkable is known; setupViews does
        // not read it.
        checkable = item.allCaps
        item.text
        item.width
    }

    /**
     * Lays the text out in a 10000 px wide StaticLayout so ordinary text stays on one line, then
     * sums the width of every line; text with line breaks gives the total of its lines, e.g. lines
     * of 120 and 80 give 200.
     */
    private fun measureTextWidth(text: CharSequence, textPaint: TextPaint): Float {
        val staticLayout = StaticLayout(
            text,
            textPaint,
            10000,
            Layout.Alignment.ALIGN_NORMAL,
            1f,
            0f,
            false
        )

        val re = staticLayout
        var width = 0f
        for (i in 0 until re.lineCount) {
            width += re.getLineWidth(i)
        }

        return width
    }

    private fun createBackgroundDrawable(
        radius: Float,
        tagBackgroundColor: Int,
        tagSolidColor: Int,
        border: Int
    ): Drawable {
        // StateListDrawable uses the first entry whose states match, so the checked entry is added
        // before the unchecked one.
        val result = StateListDrawable().apply {
            val checkedDrawable = GradientDrawable().apply {
                // The checked fill colour is item.iconPadding, with the same radius and border
                // colour as the unchecked shape.
                setColor(item.iconPadding)
                cornerRadius = radius
                setStroke(border, tagBackgroundColor)
            }

            addState(intArrayOf(android.R.attr.state_checked), checkedDrawable)

            val normalDrawable = GradientDrawable().apply {
                setColor(tagSolidColor)
                cornerRadius = radius
                // A stroke is drawn on the unchecked shape only for a positive border width.
                if (border > 0) {
                    setStroke(border, tagBackgroundColor)
                }
            }

            addState(intArrayOf(-android.R.attr.state_checked), normalDrawable)
        }

        return result
    }

    private fun setupViews() {
        id = viewId
        // The border colour falls back to item.iconSize, which is also the unchecked fill colour,
        // when item.gravity is 0, so the border then matches the fill.
        val tagBackgroundColor = if (item.gravity != 0) {
            item.gravity
        } else {
            item.iconSize
        }
        // A non-null item.icon replaces the generated state drawable, so checking then changes
        // only the text colour unless that drawable reacts to state_checked itself.
        background = item.icon ?: createBackgroundDrawable(
            item.radius.toFloat(),
            tagBackgroundColor,
            item.iconSize,
            item.padding
        )

        findViewById<TextView>(R.id.tv_tag_item_contain).apply {
            text = item.text
            (layoutParams as LayoutParams).apply {
                // Margins are the layout's text margins, set on the item by TagLayout.
                // Order: left, top, right, bottom.
                setMargins(
                    item.textMarginLeft,
                    item.textMarginTop,
                    item.textMarginRight,
                    item.textMarginBottom
                )

            }.also {
                // Reassigning layoutParams makes the margin change take effect on the TextView.
                layoutParams = it
            }


            setTextColor(item.width)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, item.scale)
            typeface = item.typeface

            this@TagView.setOnClickListener { mClickListener(this@TagView, position) }
            this@TagView.setOnLongClickListener {
                mTagLongClickListener(this@TagView, position)
                true
            }
            // paint is the TextView's paint after the text size and typeface above are set, so the
            // measurement uses the final style.
            tagWidth = measureTextWidth(item.text, paint) + item.textMarginLeft + item.textMarginRight
        }

        findViewById<TextView>(R.id.tv_tag_item_delete).let {
            // item.bold decides whether the delete label is shown and counted in tagWidth; when
            // the label is GONE it adds nothing.
            if (item.bold) {
                it.visibility = View.VISIBLE
                it.text = item.label
                // The left padding is a fixed 2dp and the right padding adds item.textMarginRight. Top
                // and bottom reuse the text's vertical margins.
                val padding = ContextUtils.dpToPx(context, 2)
                it.setPadding(padding, item.textMarginTop, padding + item.textMarginRight, item.textMarginBottom)
                it.setTextColor(item.cornerRadius)
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.letterSpacing)
                // this is the TagView, not the label, so the delete callback receives the same
                // view as the click callbacks.
                it.setOnClickListener { mDeleteListener(this, position) }
                tagWidth += it.paint.measureText(item.label) + item.textMarginLeft + item.textMarginRight
            } else {
                it.visibility = View.GONE
            }
        }
    }

    override fun isChecked(): Boolean {
        return checkable && checked
    }

    /**
     * One extra slot is requested so mergeDrawableStates has room for state_checked; the
     * background's checked entry is then selected.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) mergeDrawableStates(drawableState, intArrayOf(android.R.attr.state_checked))
        return drawableState
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        val savedState = state
        super.onRestoreInstanceState(savedState.superState)
        // Goes through setChecked, so the restored flag is applied only when the tag is already
        // checkable.
        isChecked = savedState.checked
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        // Saves the raw checked field, not isChecked, so the flag is kept even when the tag is not
        // checkable.
        savedState.checked = checked
        return savedState
    }

    fun setCheckable(isCheckable: Boolean) {
        this.checkable = isCheckable
    }

    override fun setChecked(ch: Boolean) {
        if (!checkable) return
        // Checked text uses item.gravity, the same colour as the border when it is nonzero;
        // unchecked text returns to item.width, the colour set in setupViews.
        textColor = if (ch) {
            item.gravity
        } else {
            item.width
        }
        this.checked = ch
        // Triggers onCreateDrawableState so the background switches between its checked and
        // unchecked shapes.
        refreshDrawableState()
    }

    /**
     * Reads and writes the main text view, looked up by id on each access.
     */
    var textColor: Int
        set(value) {
            findViewById<TextView>(R.id.tv_tag_item_contain)
                .setTextColor(value)
        }
        get() = findViewById<TextView>(R.id.tv_tag_item_contain).currentTextColor


    var text: CharSequence?
        set(value) {
            findViewById<TextView>(R.id.tv_tag_item_contain)
                .text = value
        }
        get() = findViewById<TextView>(R.id.tv_tag_item_contain).text


    override fun toggle() {
        if (checkable) {
            isChecked = !isChecked
        }
    }

    class SavedState : BaseSavedState {
        var checked = false

        constructor(superState: Parcelable?) : super(superState)
        private constructor(`in`: Parcel) : super(`in`) {
            // The read order must match writeToParcel: the base state first, then one int where 1
            // means checked.
            checked = `in`.readInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(if (checked) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {

                override fun createFromParcel(parcel: Parcel) =
                    SavedState(parcel)

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }
}
