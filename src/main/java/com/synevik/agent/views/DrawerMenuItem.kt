/*
 * A drawer menu row that inflates its own icon, text and unread-counter layout and sets them up
 * from XML attributes. It behaves like a radio item inside a numbered group. Every constructor
 * sends the view's own click to onClick. onClick unchecks the DrawerMenuItem siblings in its
 * group, checks this item, and then forwards the click to every registered listener. The checked
 * state only changes colours for checkable items, through setChecked.
 */
package com.synevik.agent.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.synevik.agent2.R
import app.ui.extensions.resolveColor

class DrawerMenuItem : LinearLayout, View.OnClickListener {

    /**
     * Stays 0 when the group attribute is absent, so all such items share group 0.
     */
    var checkableGroup: Int = 0
        private set

    private var checked: Boolean = false
    private var checkable: Boolean = false
    /**
     * Because this is a set, registering the same listener twice still calls it only once per
     * click.
     */
    private val clickListeners = mutableSetOf<View.OnClickListener>()

    /**
     * Adds a listener instead of replacing one, so every external listener runs after the checked
     * state is updated. A null is ignored, so no listener can be removed this way.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        if (listener != null) addOnClickListener(listener)
    }

    constructor(context: Context) : super(context) {
        LinearLayout.inflate(getContext(), R.layout.item_menu_drawer, this)
        super.setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LinearLayout.inflate(getContext(), R.layout.item_menu_drawer, this)
        super.setOnClickListener(this)

        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LinearLayout.inflate(getContext(), R.layout.item_menu_drawer, this)
        super.setOnClickListener(this)

        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        LinearLayout.inflate(getContext(), R.layout.item_menu_drawer, this)
        super.setOnClickListener(this)

        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawerMenuItem)

        for (i in 0 until typedArray.indexCount) {
            val attr = typedArray.getIndex(i)

            when (attr) {
                // checkable group; any group makes the item checkable
                0 -> {
                    checkableGroup = typedArray.getInt(attr, -1)
                    if (checkableGroup != -1) checkable = true
                }

                // icon
                1 -> {
                    val menuIcon = findViewById<ImageView>(R.id.menu_icon)
                    menuIcon.setImageResource(typedArray.getResourceId(attr, 0))
                }

                // checkable
                2 -> checkable = typedArray.getBoolean(attr, false)

                // checked
                3 -> checked = typedArray.getBoolean(attr, false)

                // text
                4 -> {
                    val menuText = findViewById<TextView>(R.id.menu_text)
                    menuText.text = typedArray.getString(attr)
                }
            }
        }

        typedArray.recycle()

        // Applied after the loop so the colour reflects the final checked and checkable values,
        // whatever order the attributes came in.
        setChecked(checked)
    }

    fun setChecked(checked: Boolean) {
        // Non-checkable items ignore the call, so both the field and the colours stay unchanged.
        if (!checkable) return

        this.checked = checked

        val color = context.resolveColor(if (checked) R.color.colorCheckedDrawerItem else R.color.main_dark)
        findViewById<TextView>(R.id.menu_text).setTextColor(color)

        val menuIcon = findViewById<ImageView>(R.id.menu_icon)
        menuIcon?.setColorFilter(color)
    }

    fun addOnClickListener(listener: View.OnClickListener) {
        clickListeners.add(listener)
    }

    override fun onClick(view: View) {
        checked = !checked
        // This item is also a child of its parent, so it gets unchecked here too. The
        // setChecked(true) call afterwards leaves it as the only checked item in its group.
        uncheckSiblings()

        setChecked(true)

        for (listener in clickListeners) listener.onClick(view)
    }

    private fun uncheckSiblings() {
        // Requires the item to be attached to a ViewGroup, because the cast fails otherwise.
        val parent = parent as ViewGroup
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)

            if (child is DrawerMenuItem) {
                if (child.checkableGroup == checkableGroup) {
                    child.setChecked(false)
                }
            }
        }
    }

    fun setUnreadText(unreadCount: Int) {
        val unreadCounter = findViewById<TextView>(R.id.unread_counter)
        unreadCounter.text = unreadCount.toString()
        // A zero or negative count hides the badge. For example, 3 shows "3", while 0 removes the
        // badge from the layout.
        unreadCounter.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
    }
}
