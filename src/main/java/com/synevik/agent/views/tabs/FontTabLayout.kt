/*
 * TabLayout that puts a custom AppCompatTextView into each tab, so the selected and unselected
 * tabs can differ in typeface and text color. The init block reads the styled attributes and then
 * registers a selection listener. That listener restyles the text view of whichever tab gains or
 * loses selection. Tabs get their text views only in setupWithViewPager, after the base class has
 * built the tabs from the pager. The listener leaves tabs without such a custom view unstyled.
 */
package com.synevik.agent.views.tabs

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.synevik.agent2.R
import androidx.core.content.res.ResourcesCompat

class FontTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    /**
     * Text size in pixels. It is 12 without attributes; when attributes are present and the size
     * is absent, loadAttributes replaces it with 14.
     */
    private var textSize = 12f
    /**
     * The tab styled as selected when populateTabs runs. It comes only from the attribute, not
     * from the pager's current item.
     */
    private var selectedIndex = 0
    /**
     * Both typefaces and both colors start out identical, so without attributes the selected and
     * unselected tabs look the same.
     */
    private var selectedTypeface: Typeface? =
        ResourcesCompat.getFont(context, R.font.open_sans_medium)
    private var normalTypeface: Typeface? = ResourcesCompat.getFont(context, R.font.open_sans_medium)
    private var selectedColor: Int = Color.WHITE
    private var normalColor: Int = Color.WHITE

    /**
     * attrs is null when the view is created from code, and then the field defaults above are
     * kept.
     */
    init {
        if (attrs != null) {
            loadAttributes(attrs)
        }
        setupTabListener()
    }

    private fun setupTabListener() {
        addOnTabSelectedListener(object : OnTabSelectedListener {

            // Yields null for a null tab and for any tab whose custom view is not an
            // AppCompatTextView, so the listener skips those.
            private fun getTabTextView(tab: Tab?): AppCompatTextView? {
                val customView = tab?.customView

                return if (customView is AppCompatTextView) {
                    customView
                } else {
                    null
                }
            }

            override fun onTabSelected(tab: Tab?) {
                getTabTextView(tab)?.apply {
                    setTextColor(selectedColor)
                    typeface = selectedTypeface
                }
            }

            override fun onTabUnselected(tab: Tab?) {
                getTabTextView(tab)?.apply {
                    setTextColor(normalColor)
                    typeface = normalTypeface
                }
            }

            override fun onTabReselected(tab: Tab?) {
            }
        })
    }

    /**
     * Gives each existing tab a new text view, styled by whether its position equals
     * selectedIndex. The pager title replaces the index placeholder; with no pager or adapter, the
     * text ends up null.
     */
    private fun populateTabs(pager: ViewPager?) {
        for (index in 0 until tabCount) {
            createTabView(index).apply {
                typeface = if (index == selectedIndex) selectedTypeface else normalTypeface
                setTextColor(if (index == selectedIndex) selectedColor else normalColor)
                text = pager?.adapter?.getPageTitle(index)
                getTabAt(index)?.setCustomView(this)
            }
        }
    }

    /**
     * The size is applied in pixels, so the attribute's dimension is used unscaled. The index text
     * is only a placeholder until populateTabs sets the title.
     */
    private fun createTabView(index: Int) = AppCompatTextView(context).apply {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_PX, this@FontTabLayout.textSize)
        text = index.toString()
        typeface = normalTypeface
        isAllCaps = true
    }

    /**
     * Values are read by their position in the FontTabLayout styleable array. A missing color
     * attribute yields 0, and a missing font falls back to open_sans_medium.
     */
    private fun loadAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTabLayout)

        textSize = typedArray.getDimensionPixelSize(
            0,
            14
        ).toFloat()

        selectedIndex = typedArray.getInteger(
            1,
            0
        )

        val selectedFont = typedArray.getResourceId(
            4,
            R.font.open_sans_medium
        )
        val normalFont = typedArray.getResourceId(
            3,
            R.font.open_sans_medium
        )

        selectedColor = typedArray.getColor(22, 0)
        normalColor =
            typedArray.getColor(2, 0)

        selectedTypeface = ResourcesCompat.getFont(context, selectedFont)
        normalTypeface = ResourcesCompat.getFont(context, normalFont)

        // Recycled only after the last read; the array must not be used after this.
        typedArray.recycle()
    }

    /**
     * The base class runs first so that tabCount and getTabAt reflect the pager's pages before
     * custom views are attached.
     */
    override fun setupWithViewPager(viewPager: ViewPager?, autoRefresh: Boolean) {
        super.setupWithViewPager(viewPager, autoRefresh)
        populateTabs(viewPager)
    }
}
