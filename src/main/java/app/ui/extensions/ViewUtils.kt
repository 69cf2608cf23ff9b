/*
 * View and RecyclerView helpers: divider and edge-spacing decorations, fade animations,
 * keyboard-dismissing touch handling, avatar setup, tinting, and visibility toggles. The
 * list-screen addItemDecoration builds its divider through the RecyclerView extension form, then
 * may add a second decoration that pads the first and last items. The top-level addDivider routes
 * to that form. attachTouchAction and hideKeyboardAndFocus work as a pair: the listener decides
 * when to act, and the helper hides the keyboard, moves focus and runs the callback.
 */
package app.ui.extensions

import android.content.Context
import app.ui2.dpToPx
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.goodayapps.widget.AvatarView
import decoration.DividerDecoration
import androidx.core.content.res.ResourcesCompat
import images.AvatarUtils
import res.ResFont

object ViewUtils {

    fun RecyclerView.addItemDecoration(
        orientation: Int = RecyclerView.VERTICAL,
        paddingStart: Int = 0,
        paddingEnd: Int = 0,
        dividerHeight: Int = context.dpToPx(1),
        tintColor: Int? = null,
        reverseInset: Boolean = true,
        filter: DividerDecoration.Filter2? = null
    ) {
        // A fixed fallback color is drawn when no tint is given. With reverseInset true (the
        // default) the start padding becomes the start inset. With false, start and end are
        // swapped.
        val itemDecoration = DividerDecoration(
            divider = ColorDrawable(tintColor ?: 0x33000000),
            startInset = if (reverseInset) paddingStart else paddingEnd,
            endInset = if (reverseInset) paddingEnd else paddingStart,
            tintColor = tintColor,
            dividerHeight = dividerHeight,
            filter = filter
        ).apply { setOrientation(orientation) }

        addItemDecoration(itemDecoration)
    }

    /**
     * Call form used by the list screens: a divider in [color] inset by the start and end margins
     * (drawn where [adapter], when it is a Filter2, allows), plus spacing above the first item and
     * below the last.
     */
    fun addItemDecoration(
        recyclerView: RecyclerView,
        @ColorInt color: Int,
        marginStart: Int = 0,
        marginEnd: Int = 0,
        marginTop: Int = 0,
        marginBottom: Int = 0,
        topSpacing: Int = marginTop,
        bottomSpacing: Int = marginBottom,
        adapter: RecyclerView.Adapter<*>? = null
    ) {
        recyclerView.addItemDecoration(
            paddingStart = marginStart, paddingEnd = marginEnd, tintColor = color, filter = adapter as? DividerDecoration.Filter2
        )
        // When both spacings are 0, only the divider decoration is added.
        if (topSpacing == 0 && bottomSpacing == 0) return
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) outRect.top = topSpacing
                // The last index comes from the given adapter, or else the list's current adapter.
                // For example, with 10 items position 9 gets bottomSpacing. Offsets are asked for
                // again on each layout, so only the current first and last items are padded.
                if (position == ((adapter ?: parent.adapter)?.itemCount ?: 0) - 1) outRect.bottom = bottomSpacing
            }
        })
    }

    fun View.fadeOutGone(duration: Long = 100) {
        if (this.visibility != View.GONE) {
            // A view that is already GONE is left alone. After the fade its alpha stays 0, so it
            // needs fadeIn, or an explicit alpha reset, to be seen again.
            this.animate()
                .setDuration(duration)
                .alpha(0f)
                .withEndAction { this.visibility = View.GONE }
        }
    }

    fun View.fadeIn(duration: Long = 100) {
        // A view that is already VISIBLE is not animated, whatever its alpha is.
        if (this.visibility != View.VISIBLE) {
            this.alpha = 0f
            this.visibility = View.VISIBLE
            this.animate().setDuration(duration).alpha(1f)
        }
    }

    fun View?.attachTouchAction(
        focusView: View? = null,
        actionAfterFocus: (() -> Unit)? = null
    ) {
        val anchorView = this ?: return
        anchorView.setOnTouchListener(object : View.OnTouchListener {
            // Each listener keeps its own DOWN time, so separate views do not share timing.
            private var eventTime: Long = 0

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> eventTime = System.currentTimeMillis()
                    // A move below the anchor's bottom edge (y is view-local, so it is compared with
                    // height) dismisses the keyboard. This can fire many times during one drag.
                    MotionEvent.ACTION_MOVE -> if (event.y > anchorView.height) {
                        hideKeyboardAndFocus(focusView, actionAfterFocus, v)
                    }
                    // An UP within 400 ms of DOWN counts as a tap. It hides the keyboard, moves
                    // focus and performs a click unless the view clicks through its own handling.
                    MotionEvent.ACTION_UP -> if (eventTime + 400 > System.currentTimeMillis()) {
                        // Clickable is read before the helper runs because, with no focus view,
                        // the helper makes the anchor clickable, and reading it afterwards would
                        // always skip performClick.
                        val clicksItself = anchorView.isClickable
                        hideKeyboardAndFocus(focusView, actionAfterFocus, v)
                        if (!clicksItself) anchorView.performClick()
                    }
                }
                // Returning false lets the view's own touch handling run too.
                return false
            }
        })
    }

    private fun hideKeyboardAndFocus(
        focusContainer: View?,
        actionAfterFocus: (() -> Unit)?,
        anchorView: View
    ) {
        val context = anchorView.context
        ContextUtils.hideKeyboard(context)
        (focusContainer ?: anchorView).let {
            // The target is made focusable in touch mode and clickable before requestFocus. With
            // no focus container the anchor itself takes focus and stays clickable afterwards. The
            // callback runs only after focus has moved.
            it.isFocusable = true
            it.isClickable = true
            it.isFocusableInTouchMode = true
            it.requestFocus()
        }
        actionAfterFocus?.invoke()
    }

    fun ViewGroup?.getChildAtOrNull(index: Int?): View? {
        this ?: return null
        index ?: return null
        // A null group, a null index or an out-of-range index all give null instead of throwing.
        return if (index in 0 until childCount) getChildAt(index) else null
    }

    fun View.resolveColor(resId: Int): Int = context.getColor(resId)

    /**
     * The extension View.resolveColor(Int) compiles to the same JVM signature as this function, so
     * this one needs a distinct JVM name.
     */
    @JvmName("resolveViewColor")
    fun resolveColor(view: View, color: Int): Int = view.context.resolveColor(color)

    fun RecyclerView.isFirstVisibleItem(position: Int): Boolean {
        // Only a LinearLayoutManager, or a subclass of it, is checked. Any other layout manager
        // gives false.
        val manager = layoutManager as? LinearLayoutManager ?: return false
        return manager.findFirstVisibleItemPosition() == position
    }

    fun removeFromParent(view: View?) {
        // Nothing happens when the view is null, has no parent, or its parent is not a ViewGroup.
        val parentView = (view ?: return).parent ?: return
        if (parentView !is ViewGroup) return
        parentView.removeView(view)
    }

    fun AvatarView.setAvatar(
        avatarUrl: String?,
        title: String?,
        @ColorInt backgroundColor: Int,
        defaultBackground: Drawable? = null,
        @ColorInt textColor: Int? = null,
    ) {
        // A blank or null title gives "?" as the initials.
        val initials = TextUtils2.initials(title)
        AvatarUtils.reset(this)
        // The placeholder of initials over the background color is set up first. The image is then
        // chosen: a non-blank URL wins, then the default drawable, and otherwise no image.
        setTextColor(textColor ?: 0xFFFFFFFF.toInt())
        setBackgroundPlaceholderColor(backgroundColor)
        setPlaceholderText(initials)
        setVolumetricType(AvatarView.VolumetricType.PLACEHOLDER)
        setTextTypeface(ResourcesCompat.getFont(context, ResFont.avatarText))
        when {
            !avatarUrl.isNullOrBlank() -> loadImage(avatarUrl)
            defaultBackground != null -> setImageDrawable(defaultBackground)
            else -> setImageDrawable(null).also { AvatarUtils.reset(this) }
        }
    }

    fun EditText.getTextOrNull(): String? = this.text?.toString()

    fun Drawable.tintDrawable(context: Context, @ColorRes colorRes: Int) {
        // SRC_IN replaces the drawable's colors with the resolved color and keeps its alpha. This
        // one takes a color resource id, while tintImage takes a color value.
        colorFilter = PorterDuffColorFilter(context.resolveColor(colorRes), PorterDuff.Mode.SRC_IN)
    }

    fun ImageView.tintImage(@ColorInt color: Int) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun View.setVisible(visible: Boolean) {
        // GONE also removes the view from layout. setInvisible below uses INVISIBLE, which keeps
        // its space.
        this.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun View.setInvisible(visible: Boolean) {
        this.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /** Pads the top of the view by the status bar inset, keeping its other padding. */
    fun setupInsets(view: View) {
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, v.paddingBottom)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }
}

/** The divider of the knowledge-base lists, as ArticlesFragment asks for it. */
fun RecyclerView.addDivider(topOffset: Int = 0, bottomOffset: Int = 0, @ColorInt colorInt: Int) =
    ViewUtils.addItemDecoration(this, colorInt, topSpacing = topOffset, bottomSpacing = bottomOffset)
