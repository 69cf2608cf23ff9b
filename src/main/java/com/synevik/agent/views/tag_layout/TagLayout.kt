/*
 * Lays out a list of TextStyle tags as TagView children in rows that wrap when the measured width
 * runs out, placing them with RelativeLayout rules. Styling comes from XML attributes or from the
 * dp-based setters, and it is copied onto each tag on every rebuild. Nothing is built until the
 * first global layout pass sets laidOut. After that, setTags and every onDraw clear the children
 * and run layoutTags again. Click, delete and long-click events from each TagView go to whichever
 * listeners are set on the layout when the event fires.
 */
package com.synevik.agent.views.tag_layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.synevik.agent2.R
import app.ui.extensions.ContextUtils
import app.style.TextStyle
import androidx.core.content.res.ResourcesCompat

class TagLayout : RelativeLayout {
    /**
     * All margin, padding and radius fields hold pixels, whether they come from attributes or from
     * the setters.
     */
    private var lineMargin = 0
    private var tagMargin = 0
    private var textMarginLeft = 0
    private var textMarginRight = 0
    private var textMarginTop = 0
    private var textMarginBottom = 0
    private var tagRadius = 0
    /**
     * Default font, applied only to tags whose own typeface is null.
     */
    private var typeface: Typeface? = null
    private var tagDeleteListener: TagDeleteListener? = null
    private var tagClickListener: TagClickListener? = null
    private var tagLongClickListener: TagLongClickListener? = null

    private var tags: MutableList<TextStyle> = ArrayList()
    /**
     * Width that decides row wrapping. It stays 0 until measured, and in that case every tag
     * starts a new row.
     */
    private var containerWidth = 0
    /**
     * Gate for layoutTags. It is set once by the first global layout and never cleared.
     */
    private var laidOut = false

    /**
     * Kept in a field so the same listener instance is registered. After its first call,
     * onGlobalLayout does nothing.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { onGlobalLayout() }

    constructor(ctx: Context) : super(ctx, null) {
        init(ctx, null, 0)
    }

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        init(ctx, attrs, 0)
    }

    constructor(ctx: Context, attrs: AttributeSet?, defStyle: Int) : super(ctx, attrs, defStyle) {
        init(ctx, attrs, defStyle)
    }

    private fun init(ctx: Context, attrs: AttributeSet?, defStyle: Int) {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val viewTreeObserver = viewTreeObserver
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }

        val a = ctx.obtainStyledAttributes(attrs, R.styleable.TagLayout, defStyle, defStyle)
        lineMargin = a.getDimensionPixelSize(R.styleable.TagLayout_itemLineMargin, ContextUtils.dpToPx(context, 5))
        tagMargin = a.getDimensionPixelSize(R.styleable.TagLayout_itemMargin, ContextUtils.dpToPx(context, 5))
        tagRadius = a.getDimensionPixelSize(R.styleable.TagLayout_itemTagRadius, ContextUtils.dpToPx(context, 20))

        // A non-zero itemTextPadding sets all four sides. Zero or absent falls back to the
        // per-side attributes, which default to 8dp left and right and 5dp top and bottom.
        val textPadding = a.getDimensionPixelSize(R.styleable.TagLayout_itemTextPadding, 0)
        if (textPadding != 0) {
            textMarginLeft = textPadding
            textMarginRight = textPadding
            textMarginTop = textPadding
            textMarginBottom = textPadding
        } else {
            textMarginLeft = a.getDimensionPixelSize(R.styleable.TagLayout_itemTextPaddingLeft, ContextUtils.dpToPx(context, 8))
            textMarginRight = a.getDimensionPixelSize(R.styleable.TagLayout_itemTextPaddingRight, ContextUtils.dpToPx(context, 8))
            textMarginTop = a.getDimensionPixelSize(R.styleable.TagLayout_itemTextPaddingTop, ContextUtils.dpToPx(context, 5))
            textMarginBottom = a.getDimensionPixelSize(R.styleable.TagLayout_itemTextPaddingBottom, ContextUtils.dpToPx(context, 5))
        }

        // A resource id of 0 means the attribute is absent, and typeface then stays null.
        val typefaceRes = a.getResourceId(R.styleable.TagLayout_font_type, 0)
        if (typefaceRes != 0) {
            typeface = ResourcesCompat.getFont(context, typefaceRes)
        }

        a.recycle()
    }

    private fun onGlobalLayout() {
        if (!laidOut) {
            laidOut = true
            layoutTags()
        }
    }

    /**
     * A null list is ignored and the current tags are kept. Otherwise the entries are copied into
     * a new list, so later changes to the caller's list are not seen.
     */
    fun setTags(tags: List<TextStyle>?) {
        if (tags == null) return
        this.tags = ArrayList()
        if (tags.isEmpty()) {
            layoutTags()
        }
        for (t in tags) {
            this.tags.add(t)
        }
        layoutTags()
    }

    /**
     * Returns the internal list itself, so casting it back to a mutable list would change what the
     * next rebuild draws.
     */
    fun getTags(): List<TextStyle> {
        return tags
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        layoutTags()
    }

    /**
     * A measured width of 0 or less keeps the previous containerWidth instead of overwriting it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (0 >= measuredWidth) {
            return
        }
        containerWidth = measuredWidth
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        containerWidth = w
    }

    /**
     * Takes effect on the next rebuild and only for tags whose typeface is still null. layoutTags
     * writes the layout font into such tags, so tags already laid out keep the earlier font.
     */
    fun setFont(font: Int) {
        this.typeface = ResourcesCompat.getFont(context, font)
    }

    fun getLineMargin(): Int {
        return lineMargin
    }

    /**
     * The setters convert dp to px while the getters return px, so getLineMargin gives back the
     * converted value, not the argument. None of the setters triggers a rebuild.
     */
    fun setLineMargin(lineMargin: Int) {
        this.lineMargin = ContextUtils.dpToPx(context, lineMargin)
    }

    fun setOnTagClickListener(listener: TagClickListener?) {
        tagClickListener = listener
    }

    fun setOnTagDeleteListener(listener: TagDeleteListener?) {
        tagDeleteListener = listener
    }

    fun setOnTagLongClickListener(listener: TagLongClickListener?) {
        tagLongClickListener = listener
    }

    fun getTagMargin(): Int {
        return tagMargin
    }

    fun setTagMargin(tagMargin: Int) {
        this.tagMargin = ContextUtils.dpToPx(context, tagMargin)
    }

    fun getTagRadius(): Int {
        return tagRadius
    }

    fun setTagRadius(tagRadius: Int) {
        this.tagRadius = ContextUtils.dpToPx(context, tagRadius)
    }

    fun getTextMarginBottom(): Int {
        return textMarginBottom
    }

    fun setTextPaddingBottom(textPaddingBottom: Int) {
        this.textMarginBottom = ContextUtils.dpToPx(context, textPaddingBottom)
    }

    fun getTextMarginLeft(): Int {
        return textMarginLeft
    }

    fun setTextPaddingLeft(textPaddingLeft: Int) {
        this.textMarginLeft = ContextUtils.dpToPx(context, textPaddingLeft)
    }

    fun getTextMarginRight(): Int {
        return textMarginRight
    }

    fun setTextPaddingRight(textPaddingRight: Int) {
        this.textMarginRight = ContextUtils.dpToPx(context, textPaddingRight)
    }

    fun getTextMarginTop(): Int {
        return textMarginTop
    }

    fun setTextPaddingTop(textPaddingTop: Int) {
        this.textMarginTop = ContextUtils.dpToPx(context, textPaddingTop)
    }

    /**
     * Rebuilds every child from tags. The RelativeLayout rules anchor to sibling ids given by the
     * running 1-based index, the same number passed first to each TagView. The second number,
     * index - 1, is the tag's 0-based position.
     */
    private fun layoutTags() {
        if (!laidOut) return
        removeAllViews()

        // Running width of the current row, starting with the horizontal padding.
        var allTagWidth = 0f + paddingLeft + paddingRight
        var index = 1
        // Index of the tagged tallest tag in the current row, judged by scale; the next row is
        // placed BELOW it.
        var maxHeightIndex = 1
        // Index of the first tag in the current row; the other tags in the row align their tops to
        // it.
        var maxHeightTagRow = 1
        var previousTag: TextStyle? = null
        val entryIterator: Iterator<TextStyle> = tags.iterator()

        while (entryIterator.hasNext()) {
            val tagEntity = entryIterator.next()
            // Overwrites any per-tag padding and radius with the layout's values on every pass.
            tagEntity.textMarginLeft = getTextMarginLeft()
            tagEntity.textMarginRight = getTextMarginRight()
            tagEntity.textMarginTop = getTextMarginTop()
            tagEntity.textMarginBottom = getTextMarginBottom()
            tagEntity.radius = getTagRadius()
            if (tagEntity.typeface == null) {
                tagEntity.typeface = typeface
            }
            val tagView = TagView(context, index, index - 1, tagEntity,
                    { tag, position -> tagClickListener?.onTagClick(tag, position) },
                    { tag, position -> tagDeleteListener?.onTagDelete(this@TagLayout, tag, position) },
                    { tag, position -> tagLongClickListener?.onTagLongClick(tag, position) }
            )
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.bottomMargin = lineMargin
            val lineWidth = tagView.tagWidth + allTagWidth

            // Wraps when the row width plus this tag, 2dp and tagMargin reaches containerWidth.
            // Example: container 300, row 200, tagMargin 10, 2dp as 4 px. A tag of width 80 gives
            // 294 and stays; a tag of width 90 gives 304 and wraps. The first tag gets no BELOW
            // rule even if it is too wide.
            if (containerWidth.toFloat() <= lineWidth + ContextUtils.dpToPx(context, 2) + tagMargin) {
                // Tag does not fit: start a new row below the tallest tag of the current row
                if (previousTag != null) {
                    layoutParams.addRule(BELOW, maxHeightIndex)
                }
                allTagWidth = 0f + paddingLeft + paddingRight
                maxHeightTagRow = index
                maxHeightIndex = maxHeightTagRow
            } else {
                layoutParams.addRule(ALIGN_TOP, maxHeightTagRow)
                if (index != maxHeightTagRow) {
                    layoutParams.addRule(RIGHT_OF, index - 1)
                    layoutParams.leftMargin = tagMargin
                    allTagWidth += tagMargin.toFloat()
                    // The non-null assertion holds because index differing from the row start
                    // means an earlier tag was placed in this row.
                    if (previousTag!!.scale < tagEntity.scale) {
                        maxHeightIndex = index
                    }
                }
            }
            // Added after any tagMargin, so the next check includes both.
            allTagWidth += tagView.tagWidth
            addView(tagView, layoutParams)
            index++
            previousTag = tagEntity
        }
    }

    /**
     * Declared as fun interfaces so callers can pass lambdas. The position is the 0-based value
     * given to the TagView.
     */
    fun interface TagClickListener {
        fun onTagClick(tag: TagView, position: Int)
    }

    fun interface TagDeleteListener {
        fun onTagDelete(layout: TagLayout, tag: TagView, position: Int)
    }

    fun interface TagLongClickListener {
        fun onTagLongClick(tag: TagView, position: Int)
    }
}
