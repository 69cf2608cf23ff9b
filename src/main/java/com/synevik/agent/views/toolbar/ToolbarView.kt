/*
 * Plain toolbar with a title, a back button and a search field that slides in over it. The
 * constructor inflates the layout and binds only the search button; the search container's
 * listeners are wired on the first showSearch. From then on, every text change and each search
 * action from the keyboard reports the query, and whether it is blank, to the listener set with
 * setOnQueryChangedListener.
 */
package com.synevik.agent.views.toolbar

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.synevik.agent2.R
import keyboard.showKeyboardOnFocus
import app.ui.extensions.ContextUtils

class ToolbarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Gets the current query and true when it is blank, including after the field is cleared.
     */
    private var queryChangedListener: ((String, Boolean) -> Unit)? = null
    /**
     * Stays null until the first showSearch, and also serves as the flag that the search listeners
     * are already wired.
     */
    private var searchContainer: View? = null

    init {
        inflate(context, R.layout.toolbar_view, this)

        bindSearchButton()
    }

    /**
     * Fades out and slides 20dp to the right over duration ms, then sets GONE at the end; a view
     * that is already GONE is left alone.
     */
    private fun animateGoneLeftRight(view: View, duration: Long = 100) {
        if (view.visibility != View.GONE) {
            view.animate()
                    .setDuration(duration)
                    .alpha(0.toFloat())
                    .translationX(ContextUtils.dpToPx(view.context, 20).toFloat())
                    .withEndAction {
                        view.visibility = View.GONE
                    }
        }
    }

    private fun animateShowFromRight(view: View, duration: Long = 100) {
        // Only a view that is not yet VISIBLE is animated: it starts transparent and 20dp to the
        // right, then moves to its resting place.
        if (view.visibility != View.VISIBLE) {
            view.alpha = 0f
            view.translationX = ContextUtils.dpToPx(view.context, 20).toFloat()
            view.visibility = View.VISIBLE
            view.animate()
                    .setDuration(duration)
                    .alpha(1.0f)
                    .translationX(0f)
        }
    }

    private fun hideSearch() {
        // Does nothing while the toolbar is hidden or detached; the query text is kept when the
        // search hides.
        if (visibility == View.VISIBLE && parent != null) {
            searchContainer?.let { animateGoneLeftRight(it) }
            ContextUtils.hideKeyboard(context)
        }
    }

    private fun bindSearchButton() {
        findViewById<ImageView>(R.id.action_search)
                .setOnClickListener { showSearch() }
    }

    private fun onSearchTextChanged() {
        val query = findViewById<EditText>(R.id.search_input)?.text?.toString().orEmpty()
        queryChangedListener?.invoke(query, query.isBlank())
    }

    private fun showSearch() {
        if (searchContainer == null) {
            searchContainer = findViewById(R.id.search_container)
            searchContainer?.apply {
                val searchInput = findViewById<EditText>(R.id.search_input)

                findViewById<ImageView>(R.id.action_close)
                        .setOnClickListener {
                            // The close button first clears a non-blank query, which reports an
                            // empty query through the text watcher; a second press on the empty
                            // field hides the search.
                            if (!searchInput?.text.isNullOrBlank()) {
                                searchInput?.text?.clear()
                            } else {
                                hideSearch()
                            }
                        }

                searchInput.setOnEditorActionListener { _, i, _ ->
                    if (i == EditorInfo.IME_ACTION_SEARCH) {
                        this@ToolbarView.onSearchTextChanged()
                    }
                    // Returning false leaves the action to the default editor handling.
                    false
                }

                searchInput.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        this@ToolbarView.onSearchTextChanged()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                })
            }
        }

        // Setting GONE first lets animateShowFromRight pass its visibility check, so the slide-in
        // runs even if the container is still visible.
        searchContainer?.visibility = View.GONE
        searchContainer?.let { animateShowFromRight(it) }
        // The keyboard is requested 150 ms later, after the 100 ms slide-in has run.
        searchContainer?.postDelayed({ findViewById<View>(R.id.search_input).showKeyboardOnFocus() }, 150)
    }

    fun setHint(charSequence: CharSequence) {
        findViewById<EditText>(R.id.search_input).hint = charSequence
    }

    fun setHint(resId: Int) {
        findViewById<EditText>(R.id.search_input).setHint(resId)
    }

    fun setOnHomeClickListener(listener: OnClickListener) {
        findViewById<ImageView>(R.id.action_back).setOnClickListener(listener)
    }

    fun setOnQueryChangedListener(l: ((String, Boolean) -> Unit)?) {
        queryChangedListener = l
    }

    fun setTitle(charSequence: CharSequence) {
        findViewById<TextView>(R.id.toolbar_title).text = charSequence
    }

    fun setTitle(resId: Int) {
        findViewById<TextView>(R.id.toolbar_title).setText(resId)
    }

}
