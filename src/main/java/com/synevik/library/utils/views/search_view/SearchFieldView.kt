/*
 * A search input built on FrameLayout that inflates a layout with a text field, left, right and
 * clear icons inside an input container, and configures them from XML attributes or the public
 * setters. Typing passes through two watchers. One swaps the clear icon and the right icon by
 * animation, and one debounced watcher hands the query to afterTextChangedListener. showSearch and
 * hideSearch slide the whole view vertically by its height plus its margins, sharing the
 * isAnimating and isSearchOpen flags, and bindRecyclerView drives them from list scrolling.
 * Margins are trimmed once, on the first attach to a window.
 */
package com.synevik.library.utils.views.search_view

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.widget.DebounceWatcher
import binding.SearchFieldBinding
import app.ui.extensions.ContextUtils
import com.synevik.library.R
import scroll.ScrollThresholdListener

class SearchFieldView : FrameLayout {

    private lateinit var binding: SearchFieldBinding

    /**
     * Last state passed to setClearButtonVisible, so repeated calls with the same value do not
     * restart the icon animators.
     */
    private var isClearVisible = false
    /**
     * Chooses which ImageView the icon getter returns and is set from the iconsVisibility
     * attribute; only ICONS_LEFT selects the left icon.
     */
    var iconsVisibilityType = ICONS_BOTH

    /**
     * Set while a slide runs; showSearch and hideSearch drop calls made meanwhile rather than
     * queuing them.
     */
    private var isAnimating = false
    private var isSearchOpen = false
    /**
     * Limits adjustMargins to one run, since it rewrites the same layout params it reads and a
     * second run would subtract the container margins again.
     */
    private var marginsAdjusted = false
    /**
     * Both animators are single instances that animateIcons reuses and retargets on each call.
     */
    private lateinit var showAnimator: Animator
    private lateinit var hideAnimator: Animator
    /**
     * Stored by bindRecyclerView and run at the end of each hideSearch slide, including a
     * cancelled one.
     */
    private var onHideCallback: (() -> Unit)? = null

    var onInputClickListener: (() -> Unit)? = null

    /**
     * ICONS_RIGHT and ICONS_BOTH both resolve to the right icon, so setIcon and setIconTint reach
     * the left icon only while iconsVisibilityType is ICONS_LEFT.
     */
    private val icon: ImageView
        get() = if (iconsVisibilityType == ICONS_LEFT) binding.iconLeft else binding.iconRight

    /**
     * Assigning null only updates the field; the listener already attached to the text field stays
     * in place.
     */
    var editorActionListener: TextView.OnEditorActionListener? = null
        set(value) {
            if (value != null)
                binding.text.setOnEditorActionListener(value)

            field = value
        }

    /**
     * As with editorActionListener, null leaves the existing click listener on the icon, while
     * each non-null value is wrapped in a new click listener.
     */
    var onLeftIconClick: (() -> Unit)? = null
        set(value) {
            if (value != null)
                binding.iconLeft.setOnClickListener { value.invoke() }

            field = value
        }

    var onRightIconClick: (() -> Unit)? = null
        set(value) {
            if (value != null)
                binding.iconRight.setOnClickListener { value.invoke() }

            field = value
        }

    /**
     * Called by the clear icon's click handler before the text is cleared, so it can still read
     * the old text.
     */
    var onClearIconClick: (() -> Unit)? = null

    /**
     * Receives the debounced query; the DebounceWatcher in setupListeners decides which lengths
     * are passed on.
     */
    var afterTextChangedListener: ((String) -> Unit)? = null

    var onFocusChangedListener: ((Boolean) -> Unit)? = null

    /**
     * Reads null when the text field holds no Editable; writing goes through setText, so the text
     * watchers run just as they do for typed input.
     */
    var text: String?
        get() = binding.text.text?.toString()
        set(value) = setTextStr(value)

    // Setter-call forms used by the fragments; renamed on the JVM to stay clear of the property setters.
    @JvmName("afterTextChangedListener")
    fun setAfterTextChangedListener(listener: (String) -> Unit) { afterTextChangedListener = listener }

    @JvmName("editorActionListener")
    fun setEditorActionListener(listener: TextView.OnEditorActionListener) { editorActionListener = listener }

    @JvmName("onLeftIconClick")
    fun setOnLeftIconClick(listener: () -> Unit) { onLeftIconClick = listener }

    @JvmName("onClearIconClick")
    fun setOnClearIconClick(listener: () -> Unit) { onClearIconClick = listener }

    @JvmName("onInputClickListener")
    fun setOnInputClickListener(listener: () -> Unit) { onInputClickListener = listener }

    @JvmName("onFocusChangedListener")
    fun setOnFocusChangedListener(listener: (Boolean) -> Unit) { onFocusChangedListener = listener }

    /**
     * Forwards true when the animation is cancelled and false when it ends; on Android a cancelled
     * animator also reports its end, so a cancel reaches the callback twice, first with true.
     */
    class SlideInListener(private val callback: ((Boolean) -> Unit)?) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            callback?.invoke(false)
        }
        override fun onAnimationCancel(animation: Animator) {
            callback?.invoke(true)
        }
        override fun onAnimationRepeat(animation: Animator) {}
    }
    /**
     * Same contract as SlideInListener, used for the opposite direction.
     */
    class SlideOutListener(private val callback: ((Boolean) -> Unit)?) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            callback?.invoke(false)
        }
        override fun onAnimationCancel(animation: Animator) {
            callback?.invoke(true)
        }
        override fun onAnimationRepeat(animation: Animator) {}
    }
    /**
     * Unlike the other two constructors this one reads no attributes, so the view keeps the
     * defaults set in setupListeners.
     */
    constructor(context: Context) : super(context) {
        binding = SearchFieldBinding.inflate(LayoutInflater.from(context), this, true)
        showAnimator = AnimatorInflater.loadAnimator(context, R.animator.slide_in)
        hideAnimator = AnimatorInflater.loadAnimator(context, R.animator.slide_out)
        setupListeners()
    }

    /**
     * setupListeners runs before readAttributes, so imeOptions and inputType given in XML override
     * the defaults it sets.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = SearchFieldBinding.inflate(LayoutInflater.from(context), this, true)
        showAnimator = AnimatorInflater.loadAnimator(context, R.animator.slide_in)
        hideAnimator = AnimatorInflater.loadAnimator(context, R.animator.slide_out)
        setupListeners()
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, definStyleAttr: Int) : super(context, attrs, definStyleAttr) {
        binding = SearchFieldBinding.inflate(LayoutInflater.from(context), this, true)
        showAnimator = AnimatorInflater.loadAnimator(context, R.animator.slide_in)
        hideAnimator = AnimatorInflater.loadAnimator(context, R.animator.slide_out)
        setupListeners()
        readAttributes(attrs)
    }

    /**
     * Animates translationY from minus the view's height and vertical margins back to 0; for
     * example a height of 120 px with margins of 16 and 8 starts at -144. Layout params that are
     * not MarginLayoutParams count as zero margins.
     */
    private fun slideIn(view: View, duration: Long = 175L, callback: ((cancelled: Boolean) -> Unit)? = null) {
        val animator = ObjectAnimator.ofFloat(
            view,
            "translationY",
            -view.height.toFloat() - ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) - ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0),
            0f
        )
        animator.duration = duration
        animator.addListener(
            SlideInListener(callback)
        )
        animator.start()
    }

    /**
     * Reverse of slideIn: moves the view from 0 up to the same negative offset, leaving it shifted
     * above its laid-out position.
     */
    private fun slideOut(view: View, duration: Long = 175L, callback: ((cancelled: Boolean) -> Unit)? = null) {
        val animator = ObjectAnimator.ofFloat(
            view,
            "translationY",
            0f,
            -view.height.toFloat() - ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) - ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        )
        animator.duration = duration
        animator.addListener(
            SlideOutListener(callback)
        )
        animator.start()
    }

    /**
     * Also clears the inner text field, so if it had focus its focus listener hides the clear icon
     * and reports false to onFocusChangedListener.
     */
    override fun clearFocus() {
        super.clearFocus()
        binding.text.clearFocus()
    }

    /**
     * Subtracts the input container's margins from this view's own margins, clamps at zero and
     * writes the result back into the same params. For example, an own start margin of 24 against
     * a container start margin of 16 leaves 8, while 8 against 16 leaves 0. The cast throws unless
     * the parent supplies MarginLayoutParams.
     */
    private fun adjustMargins() {
        val margins = layoutParams as ViewGroup.MarginLayoutParams
        val parentLayoutParams = binding.inputContainer.layoutParams as FrameLayout.LayoutParams
        val startMargin = (margins.marginStart - parentLayoutParams.marginStart).coerceAtLeast(0)
        val endMargin = (margins.marginEnd - parentLayoutParams.marginEnd).coerceAtLeast(0)
        val topMargin = (margins.topMargin - parentLayoutParams.topMargin).coerceAtLeast(0)
        val bottomMargin = (margins.bottomMargin - parentLayoutParams.bottomMargin).coerceAtLeast(0)
        margins.setMargins(startMargin, topMargin, endMargin, bottomMargin)
    }

    /**
     * When isVisible is true, visibleView gets the slide_in animator and goneView the slide_out
     * one; otherwise the targets swap. Calling again before they finish retargets and restarts the
     * same animators.
     */
    private fun animateIcons(isVisible: Boolean, visibleView: View, goneView: View) {
        if (isVisible) {
            showAnimator.setTarget(visibleView)
            hideAnimator.setTarget(goneView)
            showAnimator.start()
            hideAnimator.start()
        } else {
            showAnimator.setTarget(goneView)
            hideAnimator.setTarget(visibleView)
            showAnimator.start()
            hideAnimator.start()
        }
    }

    /**
     * Walks only the attributes actually set, in the order the TypedArray reports them, and
     * recycles the array on both exit paths.
     */
    private fun readAttributes(attributeSet: AttributeSet?) {
        val typedArray = context?.obtainStyledAttributes(
            attributeSet,
            R.styleable.SearchFieldView
        )
        if (typedArray != null) {
            with(typedArray) {
                if (indexCount <= 0) {
                    recycle()
                    return
                }
                for (i in 0 until indexCount) {
                    val attr = getIndex(i)
                    when (attr) {
                        R.styleable.SearchFieldView_hint -> {
                            setHintStr(getString(attr))
                        }

                        // Goes through the icon getter, so the target depends on the
                        // iconsVisibilityType value at this point in the loop.
                        R.styleable.SearchFieldView_icon -> {
                            setIcon(getResourceId(attr, -1))
                        }

                        R.styleable.SearchFieldView_iconLeft -> {
                            setIconLeft(getResourceId(attr, -1))
                        }

                        R.styleable.SearchFieldView_iconRight -> {
                            setIconRight(getResourceId(attr, -1))
                        }

                        R.styleable.SearchFieldView_text -> {
                            setTextStr(getString(attr))
                        }

                        R.styleable.SearchFieldView_imeOptions -> {
                            // Replaces the IME_ACTION_SEARCH default from setupListeners only when
                            // the attribute is present.
                            val imeOptionsId = getInt(attr, EditorInfo.IME_ACTION_SEARCH)
                            binding.text.imeOptions = imeOptionsId
                        }

                        R.styleable.SearchFieldView_iconTint -> {
                            // The attribute is read as a color resource id, not a color value, and
                            // resolved through ResourcesCompat, with darker_gray as the fallback
                            // id. The tint is applied through the icon getter, as in setIcon.
                            val colorId =
                                getResourceId(attr, android.R.color.darker_gray)
                            setIconTint(
                                ResourcesCompat.getColor(
                                    this@SearchFieldView.context.resources,
                                    colorId,
                                    null
                                )
                            )
                        }

                        R.styleable.SearchFieldView_textColor -> {
                            val colorId = getColor(attr, Color.GRAY)
                            setTextColor(colorId)
                        }

                        R.styleable.SearchFieldView_hintTextColor -> {
                            binding.text.setHintTextColor(getColor(attr, Color.GRAY))
                        }

                        R.styleable.SearchFieldView_iconsVisibility -> {
                            // Besides selecting the icon for the getter, this sets the visibility
                            // of both side icons: ICONS_BOTH shows both, while ICONS_LEFT and
                            // ICONS_RIGHT each show only their own side.
                            val iconsVisibilityType = getInt(attr, ICONS_BOTH)
                            this@SearchFieldView.iconsVisibilityType = iconsVisibilityType
                            binding.iconRight.visibility =
                                (iconsVisibilityType == ICONS_RIGHT || iconsVisibilityType == ICONS_BOTH)
                                    .let { if (it) View.VISIBLE else View.GONE }

                            binding.iconLeft.visibility =
                                (iconsVisibilityType == ICONS_LEFT || iconsVisibilityType == ICONS_BOTH)
                                    .let { if (it) View.VISIBLE else View.GONE }
                        }

                        R.styleable.SearchFieldView_maxLines -> {
                            binding.text.maxLines = getInt(attr, 1)
                        }

                        R.styleable.SearchFieldView_inputType -> {
                            // When present, replaces the TYPE_CLASS_TEXT set in setupListeners;
                            // this value also decides whether setClearButtonVisible treats the
                            // field as a password.
                            binding.text.inputType = getInt(attr, InputType.TYPE_NULL)

                        }

                        R.styleable.SearchFieldView_maxLength -> {
                            // A negative value, including the -1 default, leaves the existing
                            // filters untouched; 0 or more replaces every filter with a single
                            // length limit.
                            val maxLength = getInt(attr, -1)
                            if (maxLength >= 0) {
                                binding.text.filters = arrayOf(InputFilter.LengthFilter(maxLength))
                            }
                        }

                        R.styleable.SearchFieldView_fontFamily -> {
                            // Only the value 1 applies the bundled search font; any other value
                            // keeps the current typeface.
                            if (getInt(attr, 0) == 1) {
                                binding.text.typeface =
                                    ResourcesCompat.getFont(this@SearchFieldView.context, R.font.search_font_family)
                            }
                        }
                    }
                }
                recycle()
            }
        }
    }

    private fun setClearButtonVisible(isVisible: Boolean) {
        // Unchanged requests return here, so focus and text events that fire together animate only
        // once.
        if (isClearVisible == isVisible) return
        // The clear button is never shown for password input
        if (binding.text.inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) return

        isClearVisible = isVisible
        // The clear icon starts GONE and the animators only fade it, so its visibility is set here.
        binding.iconClear.visibility = if (isVisible) View.VISIBLE else View.GONE
        // The right icon is animated opposite to the clear icon, so the two trade places.
        animateIcons(isVisible, binding.iconClear, binding.iconRight)
    }

    fun setHint(hint: String?) = setHintStr(hint)
    fun setHint(@StringRes hint: Int) {
        setHintStr(context.getString(hint))
    }

    fun setHintColor(@ColorInt color: Int) {
        binding.text.setHintTextColor(color)
    }

    /**
     * A value of -1, the default that readAttributes passes, hides the icon; any other id shows
     * it.
     */
    fun setIcon(@DrawableRes iconResId: Int) {
        icon.apply {
            setImageResource(iconResId)
            visibility = if (iconResId != -1) VISIBLE else GONE
        }
    }

    fun setIconLeft(@DrawableRes iconResId: Int) {
        binding.iconLeft.apply {
            setImageResource(iconResId)
            visibility = if (iconResId != -1) VISIBLE else GONE
        }
    }

    fun setIconRight(@DrawableRes iconResId: Int) {
        binding.iconRight.apply {
            setImageResource(iconResId)
            visibility = if (iconResId != -1) VISIBLE else GONE
        }
    }

    private fun setHintStr(hint: String?) {
        binding.text.hint = hint
    }

    private fun setTextStr(text: String?) {
        binding.text.setText(text)
    }

    fun clearText() {
        binding.text.text?.clear()
    }

    fun setTextColor(@ColorInt color: Int) {
        binding.text.setTextColor(color)
    }

    /**
     * Applied with SRC_IN, so the tint color fills the drawable's shape as given by its alpha.
     */
    fun setIconTint(@ColorInt tint: Int) {
        icon.setColorFilter(PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN))
    }

    fun setIconLeftTint(@ColorInt tint: Int) {
        binding.iconLeft.setColorFilter(PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN))
    }

    fun setIconRightTint(@ColorInt tint: Int) {
        binding.iconRight.setColorFilter(PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN))
    }

    fun setIconClearTint(@ColorInt tint: Int) {
        binding.iconClear.setColorFilter(PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN))
    }

    fun setInputBackgroundColor(@ColorInt color: Int) {
        binding.inputContainer.setCardBackgroundColor(color)
    }

    private fun setupListeners() {
        // Clearing the text runs both text watchers, so the clear icon hides and, once the
        // debounce fires, the empty query is passed on.
        binding.iconClear.setOnClickListener {
            onClearIconClick?.invoke()
            clearText()
        }

        binding.text.apply {
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            inputType = InputType.TYPE_CLASS_TEXT

            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(text: Editable?) {
                    // The clear icon needs both focus and non-blank text, so whitespace-only text
                    // keeps it hidden while typing.
                    val shouldShowClear = binding.text.hasFocus() && text != null && !text.isBlank()
                    setClearButtonVisible(shouldShowClear)
                }
            })

            // Reads the field when the debounce fires rather than a captured value, so the latest
            // text is reported. Lengths 0 and 3 or more pass, so an emptied field reaches the
            // listener as an empty string.
            addTextChangedListener(DebounceWatcher(500) {
                val q = binding.text.text.toString()
                // Queries of one or two characters are not reported
                if (q.length in 1..2) return@DebounceWatcher
                afterTextChangedListener?.invoke(q)
            })

            // Unlike the text watcher this check uses isNullOrEmpty, so whitespace-only text does
            // show the clear icon on focus.
            setOnFocusChangeListener { _, hasFocus ->
                setClearButtonVisible(hasFocus && !binding.text.text.isNullOrEmpty())
                onFocusChangedListener?.invoke(hasFocus)
            }
        }

        binding.inputContainer.setOnClickListener {
            onInputClickListener?.invoke()
        }
    }

    /**
     * Runs only when closed and idle. It slides this whole view upward with slideOut, then sets
     * isSearchOpen and clears isAnimating; the lambda ignores the cancelled flag.
     */
    fun showSearch() {
        if (!isSearchOpen && !isAnimating) {
            isAnimating = true
            slideOut(this, 175L) {
                isSearchOpen = true
                isAnimating = false
            }
        }
    }

    /**
     * Mirror of showSearch: slides the view back to translationY 0, marks it closed and then runs
     * onHideCallback.
     */
    fun hideSearch() {
        if (isSearchOpen && !isAnimating) {
            isAnimating = true
            slideIn(this, 175L) {
                isSearchOpen = false
                isAnimating = false
                onHideCallback?.invoke()
            }
        }
    }

    /**
     * Target of the scroll listener; repeated calls with the same value do nothing because of the
     * guards in showSearch and hideSearch.
     */
    fun setSearchVisible(isVisible: Boolean) {
        if (isVisible) showSearch() else hideSearch()
    }

    /**
     * Deferred to attach because layoutParams are not yet set while the constructors run, and the
     * flag stops a detach followed by a reattach from trimming twice.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!marginsAdjusted) {
            adjustMargins()
            marginsAdjusted = true
        }
    }

    /**
     * Each call adds another scroll listener to the given RecyclerView and replaces the single
     * stored onHide callback. HIDE_SCROLL_THRESHOLD is passed through ContextUtils.scaleDimension
     * and handed over as a float threshold.
     */
    fun bindRecyclerView(
        recyclerView: RecyclerView,
        onHide: (() -> Unit)? = null
    ) {
        onHideCallback = onHide

        val thresholdPx = ContextUtils.scaleDimension(context = context, value = HIDE_SCROLL_THRESHOLD)
        val listener = ScrollThresholdListener(
            threshold = thresholdPx.toFloat(),
            callback = ::setSearchVisible
        )
        recyclerView.addOnScrollListener(listener)
    }

    companion object {
        private const val HIDE_SCROLL_THRESHOLD = 50f
        /**
         * Integer values compared against the iconsVisibility attribute and iconsVisibilityType.
         */
        private const val ICONS_LEFT = 0
        private const val ICONS_RIGHT = 1
        private const val ICONS_BOTH = 2
    }
}
