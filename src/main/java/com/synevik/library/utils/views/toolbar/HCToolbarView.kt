/*
 * Builds the chat toolbar from ToolbarBinding and switches it between an agents mode (avatars plus
 * a names or typing line) and a title mode. Agent lists, online states and team states go straight
 * to HCAgentsView, and the names line it returns is cached so that typing text can later be
 * swapped back for it. applyTheme colors the agents view, typing indicator, icons, text, status
 * bar, unread badge, background and outline. It should run before showAgents, because the agents
 * view reads the theme when it binds avatars. The listener and visibility setters only forward to
 * the bound views.
 */
package com.synevik.library.utils.views.toolbar

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import app.ui.binding.ToolbarBinding
import drawables.ShapeBuilder
import app.ui2.dpToPx
import app.ui.extensions.isLightColor
import app.ui.extensions.ViewUtils.resolveColor
import app.ui.extensions.secondaryTextColorFor
import app.ui.extensions.ViewUtils.setInvisible
import app.ui.extensions.ContextUtils.setLightStatusBarIcons
import app.ui.extensions.ContextUtils.setStatusBarColor
import app.ui.extensions.textColorForBackground
import app.ui.extensions.ViewUtils.tintImage
import app.chat.Agent

class HCToolbarView : LinearLayout {
    private val binding: ToolbarBinding
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the last agents-names line; setTypingStatus(null) puts it back after typing text.
     */
    private var lastInfoText: CharSequence? = null
    private var unreadCount = 0
    /**
     * Writes the default info string into this toolbar's info text.
     */
    private val updateInfoTask = Runnable {
        setDefaultInfoText(this)
    }

    constructor(context: Context?) : super(context) {
        binding = ToolbarBinding.inflate(LayoutInflater.from(getContext()), this, true)
        // The more button starts disabled at 30% alpha.
        setMoreButtonEnabled(enabled = false)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        binding = ToolbarBinding.inflate(LayoutInflater.from(getContext()), this, true)
        setMoreButtonEnabled(enabled = false)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = ToolbarBinding.inflate(LayoutInflater.from(getContext()), this, true)
        setMoreButtonEnabled(enabled = false)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        binding = ToolbarBinding.inflate(LayoutInflater.from(getContext()), this, true)
        setMoreButtonEnabled(enabled = false)
    }

    private fun updateInfoText() {
        // getAgentsNames reads the agents view's current list, so it has to come after
        // updateAgents to show new names.
        val agentsNames = binding.agentsView.getAgentsNames()
        binding.infoText.text = agentsNames
        lastInfoText = agentsNames
    }

    fun setAgentOnline(online: Boolean, agentId: Int) {
        binding.agentsView.setAgentOnline(online, agentId)
    }

    /**
     * Shows the avatars and info line and hides the title. A null list keeps the current agents
     * but still refreshes the info text.
     */
    fun showAgents(agents: List<Agent>?) {
        binding.agentsContainer.isVisible = true
        binding.infoText.isVisible = true
        binding.toolbarTitle.isVisible = false
        agents?.let { binding.agentsView.updateAgents(it) }
        updateInfoText()
    }

    fun setTypingStatus(string: SpannableString?) {
        binding.infoText.text = string ?: lastInfoText
    }

    fun setNumber(count: Int) {
        unreadCount = count
        binding.unread.setInvisible(unreadCount > 0)
        binding.unread.text = count.toString()
    }

    fun applyTheme(hcTheme: HCTheme) {
        // The theme is handed over first because the agents view reads it whenever it binds
        // avatars.
        binding.agentsView.setDesign(hcTheme)

        // Uses the same choice as the avatar border: custom main color, then toolbar background,
        // then R.color.default_main_color. The result becomes the typing indicator's line color.
        val mainColor = if (hcTheme.usesCustomMainColor()) {
            hcTheme.mainColor
        } else {
            hcTheme.toolbarArea.backgroundColor ?: R.color.default_main_color
        }
        binding.agentsView.setTypingIndicator(mainColor, R.color.typing_indicator_color)

        // When the toolbar area is hidden, only the agents-view theme and the typing indicator are
        // set; all of the styling below is skipped.
        val visible = hcTheme.toolbarArea.isVisible
        isVisible = visible

        if (visible) {
            // Icons and text follow the main color when a custom main color is used or the theme
            // asks for automatic painting. Otherwise the icons keep their images and the text uses
            // agentsTextColor.
            val paintIconsAutomatically = hcTheme.usesCustomMainColor() || hcTheme.shouldPaintIconsAutomatically
            binding.actionBack.setImageResource(hcTheme.toolbarArea.backButtonDrawableRes)
            binding.actionClose.setImageResource(hcTheme.toolbarArea.closeButtonDrawableRes)

            val resolvedMainColor = resolveColor(this, hcTheme.mainColor)
            if (paintIconsAutomatically) {
                val textColor = resolvedMainColor.textColorForBackground()
                binding.actionBack.tintImage(textColor)
                binding.actionClose.tintImage(textColor)
                binding.actionMore.tintImage(textColor)
            }

            val agentsTextColor = if (paintIconsAutomatically) {
                resolvedMainColor.secondaryTextColorFor()
            } else {
                resolveColor(this, hcTheme.toolbarArea.agentsTextColor)
            }
            binding.infoText.setTextColor(agentsTextColor)
            binding.toolbarTitle.setTextColor(agentsTextColor)

            // Light status-bar icons are applied when the theme asks for a light bar without a
            // custom main color, or when the resolved main color is light.
            val statusBarLight = hcTheme.toolbarArea.isStatusBarLight && !hcTheme.usesCustomMainColor()
            val needsDarkStatusBar = resolveColor(this, hcTheme.mainColor).isLightColor()
            if (statusBarLight || needsDarkStatusBar) {
                setLightStatusBarIcons(context)
            }

            val statusBarColor = hcTheme.toolbarArea.statusBarColor
            if (statusBarColor != null) {
                val statusBarColorInt = resolveColor(this, statusBarColor)
                setStatusBarColor(context, statusBarColorInt)
            }

            // The unread badge gets a white rounded rectangle whose corner radius comes from 60
            // dp; its text takes the background color below when one is set.
            binding.unread.background = ShapeBuilder().rectangle().cornerRadius(context.dpToPx(30 * 2))
                .solidColor(Color.WHITE).build()

            // A null background or outline color leaves that view as it is.
            hcTheme.toolbarArea.backgroundColor?.let {
                val backgroundColor = resolveColor(this, it)
                setBackgroundColor(backgroundColor)
                binding.unread.setTextColor(backgroundColor)
            }

            hcTheme.toolbarArea.outlineColor?.let {
                binding.outline.setBackgroundColor(resolveColor(this, it))
            }
        }
    }

    fun setCloseButtonListener(function: () -> Unit) {
        binding.actionClose.setOnClickListener { function() }
    }

    fun setCloseButtonVisible(visible: Boolean) {
        binding.actionClose.setInvisible(visible)
    }

    fun setHomeButtonListener(function: () -> Unit) {
        binding.actionBack.setOnClickListener { function() }
    }

    fun setHomeButtonVisible(visible: Boolean) {
        binding.actionBackContainer.setInvisible(visible)
    }

    fun setMoreButtonEnabled(enabled: Boolean) {
        binding.actionMore.isEnabled = enabled
        binding.actionMore.alpha = if (enabled) 1f else 0.3f
    }

    fun setMoreButtonListener(function: () -> Unit) {
        binding.actionMore.setOnClickListener { function() }
    }

    fun setMoreButtonVisible(visible: Boolean) {
        binding.actionMore.setInvisible(visible)
    }

    /**
     * Reverses showAgents' visibility: only the title is shown.
     */
    fun setTitle(title: String) {
        binding.agentsContainer.isVisible = false
        binding.infoText.isVisible = false
        binding.toolbarTitle.isVisible = true
        binding.toolbarTitle.text = title
    }

    fun setTeamOnline(online: Boolean) {
        binding.agentsView.setTeamOnline(online)
    }

    /**
     * Writes to the given view's binding, which is this toolbar when called from updateInfoTask.
     */
    private fun setDefaultInfoText(view: HCToolbarView) {
        val string = SpannableString(context.getString(R.string.toolbar_info_text_default))

        view.binding.infoText.text = string
    }
}
