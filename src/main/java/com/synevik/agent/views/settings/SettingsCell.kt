/*
 * A settings row inflated from a layout, with a title plus an optional description, label, icon,
 * submenu arrow and switch. The optional views start hidden and become visible when their setters
 * get content. The checked state lives in checkedState and is mirrored onto the switch. The cell
 * is its own click listener: a tap toggles it when checkable, reports the change to the
 * checked-change listener as user-made, and then forwards the click to the outside listener kept
 * by the overridden setOnClickListener.
 */
package com.synevik.agent.views.settings

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.synevik.agent.views.Switch
import com.synevik.agent2.R
import resources.Styleable

class SettingsCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Checkable, View.OnClickListener {

    private val switchView: Switch
    private val titleView: TextView
    private val descriptionView: TextView
    private val labelView: TextView
    private val iconView: ImageView
    private val submenuIconView: ImageView

    private var checkedState = false

    private var clickListener: View.OnClickListener? = null
    private var checkedChangeListener: OnCheckedChangeListener? = null
    private var checkable = true

    val title: TextView get() = titleView
    val description: TextView get() = descriptionView

    init {
        inflate(context, R.layout.layout_settings_switch_block, this)

        switchView = findViewById(R.id.title_switch)
        titleView = findViewById(R.id.title)
        descriptionView = findViewById(R.id.description)
        labelView = findViewById(R.id.label)
        iconView = findViewById(R.id.icon)
        submenuIconView = findViewById(R.id.arrow_next)

        // Optional views are hidden before attributes are applied, so that the attributes can make
        // them visible again through the setters.
        setSwitchColors()
        hideOptionalViews()
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        applyAttributes(attrs)
        // Registered through super because the overridden setOnClickListener only stores an
        // outside listener, which onClick calls after handling the toggle.
        super.setOnClickListener(this)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        if (attrs == null) return

        // Each index is routed to the matching public setter, so XML and code take the same path.
        val a = context?.obtainStyledAttributes(attrs, Styleable.SettingsCell) ?: return
        val N = a.indexCount
        for (i in 0 until N) {
            val attr = a.getIndex(i)
            when (attr) {
                7 -> setTitle(a.getText(attr))
                4 -> setDescription(a.getText(attr))
                5 -> setLabel(a.getText(attr))
                // setChecked also forces checkable to true. The checked-change listener is still
                // null during construction, so nothing is notified.
                0 -> setChecked(a.getBoolean(attr, false))
                3 -> setCheckable(a.getBoolean(attr, true))
                // Both indices load their drawable into the same icon view.
                1,
                6 -> setIcon(a.getResourceId(attr, -1))
                2 -> setIconColor(a.getColor(attr, Color.BLACK))
                8 -> setTitleMaxLines(a.getInt(attr, 1))
                9 -> setSubmenuIconVisible(a.getBoolean(attr, false))
                else -> {
                }
            }
        }
        a.recycle()
    }

    private fun hideOptionalViews() {
        iconView.visibility = View.GONE
        switchView.visibility = View.GONE
        descriptionView.visibility = View.GONE
        submenuIconView.visibility = View.GONE
        labelView.visibility = View.GONE
    }

    fun setCheckedAndNotify(checked: Boolean, fromUser: Boolean, animate: Boolean = false) {
        checkedState = checked
        switchView.setChecked(checked, animate)
        if (checkedChangeListener != null) {
            checkedChangeListener!!.onCheckedChanged(switchView, isChecked(), fromUser)
        }
    }

    fun setSwitchColors(uncheckedColor: Int = -0x4F4A46, thumbColor: Int = Color.WHITE,
                        checkedColor: Int = Color.parseColor("#43D95D")) {
        switchView.setColors(thumbColor, thumbColor, uncheckedColor, checkedColor)
    }

    override fun isChecked(): Boolean = checkedState

    /**
     * A tap on a checkable cell flips the state and reports it with byUser true. The outside click
     * listener runs afterwards whether or not the cell is checkable.
     */
    override fun onClick(v: View?) {
        if (checkable) {
            toggle()
            if (checkedChangeListener != null) {
                checkedChangeListener!!.onCheckedChanged(switchView, isChecked(), true)
            }
        }
        if (clickListener != null) {
            clickListener!!.onClick(v)
        }
    }

    fun setCheckable(checkable: Boolean) {
        this.checkable = checkable
        switchView.visibility = if (checkable) View.VISIBLE else View.GONE
    }

    override fun setChecked(checked: Boolean) {
        // Makes the cell checkable again without changing the switch's visibility. The change is
        // reported with fromUser false and no animation.
        checkable = true
        setCheckedAndNotify(checked, false, false)
    }

    fun setCheckedWithAnim(checked: Boolean) {
        // Unlike setCheckedAndNotify, this does not call the listener.
        checkedState = checked
        switchView.setChecked(checked, true)
    }

    fun setDescription(@StringRes resId: Int?) {
        // A null id gives null text, which hides the description.
        setDescription(resId?.let { context.getString(it) })
    }

    fun setDescription(text: CharSequence?) {
        descriptionView.text = text
        descriptionView.visibility = if (text != null) View.VISIBLE else View.GONE
    }

    fun setDescriptionTextColor(@ColorInt color: Int) {
        descriptionView.setTextColor(color)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabled cells are drawn at half opacity.
        alpha = if (enabled) 1f else 0.5f
    }

    fun setIcon(@DrawableRes resId: Int) {
        setIcon(ResourcesCompat.getDrawable(context.resources, resId, null))
    }

    fun setIcon(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
        iconView.visibility = if (drawable != null) View.VISIBLE else View.GONE
    }

    fun setIconColor(@ColorInt color: Int) {
        // ImageView.setColorFilter(int) tints with SRC_ATOP.
        iconView.setColorFilter(color)
    }

    fun setLabel(@StringRes resId: Int?) {
        setLabel(resId?.let { context.getString(it) })
    }

    fun setLabel(text: CharSequence?) {
        labelView.text = text
        labelView.visibility = if (text != null) View.VISIBLE else View.GONE
    }

    fun setLabelTextColor(@ColorInt color: Int) {
        labelView.setTextColor(color)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        checkedChangeListener = listener
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun setSubmenuIconColor(@ColorInt color: Int) {
        submenuIconView.setColorFilter(color)
    }

    fun setSubmenuIconVisible(visible: Boolean) {
        submenuIconView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTitle(@StringRes resId: Int) {
        setTitle(context.getString(resId))
    }

    fun setTitle(text: CharSequence) {
        // The title is always shown, so it needs no visibility handling.
        titleView.text = text
    }

    fun setTitleMaxLines(lines: Int) {
        titleView.maxLines = lines
    }

    fun setTitleTextColor(@ColorInt color: Int) {
        titleView.setTextColor(color)
    }

    fun setTitleTextSize(sizeSp: Float) {
        // TextView.textSize takes scaled pixels (sp).
        titleView.textSize = sizeSp
    }

    fun setTitleTypeface(tf: Typeface?) {
        titleView.typeface = tf
    }

    override fun toggle() {
        checkedState = !checkedState
        // Animates the switch but does not notify; onClick sends the notification after calling
        // this.
        switchView.setChecked(checkedState, true)
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(compoundButton: Switch, isChecked: Boolean, byUser: Boolean)
    }
}
