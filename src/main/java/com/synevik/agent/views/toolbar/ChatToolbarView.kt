/*
 * Toolbar for a chat screen with a back button, a title, a status line with an online indicator, a
 * more button, and a row of chat, email and note type buttons above an expandable tab container.
 * Every constructor inflates the same layout and applies window insets to the toolbar container.
 * The type buttons respond only after setChatTypesListener attaches the shared click listener.
 * Each click calls selectType, which stores the type, notifies the listener, updates the selector
 * marks and enables or disables the buttons. Tab visibility depends on two flags together, and the
 * status line remembers the last location so that a cleared typing status can show it again.
 */
package com.synevik.agent.views.toolbar

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.synevik.agent2.R
import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout
import spans.SpanFormatter
import app.ui.extensions.ContextUtils
import app.ui.extensions.ViewUtils
import app.ui.extensions.ViewUtils.setInvisible

class ChatToolbarView : LinearLayout {

    /**
     * Receives the selected type and whether it was selected as part of a submit.
     */
    private var chatTypesListener: ((Int, Boolean) -> Unit)? = null
    /**
     * The last location text, shown again when setTypingStatus gets null.
     */
    private var statusText: CharSequence? = null
    private var emailEnabled = false
    /**
     * Acts as a gate: while false, the tab container stays collapsed whatever
     * setTypesContainerVisible asks.
     */
    private var chatTabsVisible = true
    /**
     * One listener is shared by all three type buttons; it maps the clicked view's id to CHAT,
     * EMAIL or NOTE and calls selectType with default arguments, so each click notifies the
     * listener and re-enables the buttons.
     */
    private val typeClickListener = OnClickListener { view: View ->
        when (view.id) {
            R.id.chat_button -> selectType(CHAT)
            R.id.email_button -> selectType(EMAIL)
            R.id.note_button -> selectType(NOTE)
        }
    }

    constructor(context: Context?) : super(context) {
        inflate(this.context, R.layout.toolbar_chat, this)
        applyWindowInsets()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(this.context, R.layout.toolbar_chat, this)
        applyWindowInsets()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(this.context, R.layout.toolbar_chat, this)
        applyWindowInsets()
    }

    constructor(context: Context?,
                attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(this.context, R.layout.toolbar_chat, this)
        applyWindowInsets()
    }

    private fun applyWindowInsets() {
        ViewUtils.setupInsets(findViewById<View>(R.id.toolbar_container))
    }

    private fun setTabsContainerVisible(visible: Boolean) {
        findViewById<HcExpandableLayout>(R.id.chat_tabs_container).run {
            // Expands only if both the caller and chatTabsVisible allow it; e.g.
            // setChatTabsVisible(false) followed by setTypesContainerVisible(true) leaves the
            // container collapsed.
            if (visible && chatTabsVisible) {
                expand()
            } else {
                collapse()
            }
        }
    }

    /**
     * The current type, one of CHAT 0, EMAIL 1 or NOTE 2; it starts as CHAT.
     */
    var type = 0

    // Marks the selected input type; while submitting, the type buttons are disabled.
    fun selectType(type: Int, notifyListener: Boolean = true, submit: Boolean = false) {
        this.type = type
        if (notifyListener) {
            // The listener runs before the selector views change, so it sees the new type while
            // the old marks are still shown.
            chatTypesListener?.invoke(type, submit)
        }

        findViewById<View>(R.id.chat_selector).setInvisible(type == CHAT)

        // With email disabled, every selection forces both the email button and its selector to
        // GONE.
        if (emailEnabled) {
            findViewById<View>(R.id.email_selector).setInvisible(type == EMAIL)
        } else {
            findViewById<View>(R.id.email_selector).visibility = GONE
            findViewById<View>(R.id.email_button).visibility = GONE
        }
        findViewById<View>(R.id.note_selector).setInvisible(type == NOTE)

        // Passing submit as true disables all the tab buttons; any later call with submit false
        // enables them again.
        setTypeButtonsEnabled(!submit)
    }

    fun setChatName(name: String?) {
        findViewById<TextView>(R.id.toolbar_title).text = name
    }

    fun setChatTabsVisible(visible: Boolean) {
        // Repeated calls with the same value do nothing, so the container is not expanded or
        // collapsed again.
        if (chatTabsVisible != visible) {
            chatTabsVisible = visible
            setTabsContainerVisible(visible)
        }
    }


    fun setChatTypesListener(l: ((Int, Boolean) -> Unit)?) {
        chatTypesListener = l
        findViewById<View>(R.id.chat_button).setOnClickListener(typeClickListener)
        findViewById<View>(R.id.email_button).setOnClickListener(typeClickListener)
        findViewById<View>(R.id.note_button).setOnClickListener(typeClickListener)
    }

    fun setEmailEnabled(enableEmail: Boolean) {
        emailEnabled = enableEmail
        findViewById<View>(R.id.email_button).visibility = if (enableEmail) VISIBLE else GONE
        // The email selector shows only when email is enabled and EMAIL is already the current
        // type.
        findViewById<View>(R.id.email_selector).visibility = if (enableEmail && type == EMAIL) VISIBLE else GONE
    }

    fun setHomeButtonIcon(resId: Int) {
        findViewById<ImageView>(R.id.action_back).setImageResource(resId)
    }

    fun setHomeButtonListener(function: () -> Unit) {
        findViewById<ImageView>(R.id.action_back)
            .setOnClickListener { function.invoke() }
    }

    fun setHomeButtonVisible(visible: Boolean) {
        findViewById<View>(R.id.action_back).visibility = if (visible) VISIBLE else GONE
    }

    fun setLocation(location: String) {
        val text = SpannableString(location)

        SpanFormatter.applyStyle(text,
                ContextUtils.getColor(context, R.color.colorLocation))

        findViewById<TextView>(R.id.status_text).text = text
        // Kept so that setTypingStatus(null) can restore the location after a typing indicator.
        statusText = text
    }

    fun setMoreButtonEnabled(enabled: Boolean) {
        findViewById<ImageView>(R.id.action_more).run {
            isEnabled = enabled
            // The disabled state is shown by dimming the button to 20% opacity.
            alpha = if (enabled) 1f else .2f
        }
    }

    fun setMoreButtonListener(function: () -> Unit) {
        findViewById<ImageView>(R.id.action_more)
            .setOnClickListener { function.invoke() }
    }

    fun setMoreButtonVisible(visible: Boolean) {
        findViewById<View>(R.id.action_more).visibility = if (visible) VISIBLE else GONE
    }

    fun setOnlineStatus(online: Boolean) {
        findViewById<ImageView>(R.id.online_status).setColorFilter(
                ContextUtils.getColor(context, if (online) R.color.colorOnlineBg else R.color.colorOfflineBg))
    }

    fun setTitleClickListener(function: () -> Unit) {
        findViewById<LinearLayout>(R.id.title_container)
                .setOnClickListener { function.invoke() }
    }

    fun setTypeButtonsEnabled(enabled: Boolean) {
        // Applies to every direct child of chat_tabs, not only the three type buttons.
        findViewById<LinearLayout>(R.id.chat_tabs).children.forEach {
            it.isEnabled = enabled
        }
    }

    fun setTypesContainerVisible(visible: Boolean) {
        // The indicators are shown or hidden at once, while the tab container expands or collapses
        // subject to chatTabsVisible.
        findViewById<View>(R.id.chat_tabs_indicators).visibility = if (visible) VISIBLE else GONE
        setTabsContainerVisible(visible)
    }

    fun setTypingStatus(text: SpannableString?) {
        findViewById<TextView>(R.id.status_text).text = text ?: statusText
    }

    companion object {
        private const val CHAT = 0
        private const val EMAIL = 1
        private const val NOTE = 2
    }
}
