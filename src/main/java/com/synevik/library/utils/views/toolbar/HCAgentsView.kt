/*
 * Shows up to three overlapping agent avatars in a row, plus a "+N" avatar when there are more
 * agents, and builds the matching names line for the toolbar. updateAgents is the entry point. It
 * copies the list through setItems and builds views with populateViews. When an existing list
 * changes, it clears and rebuilds instead, after a 500 ms fade-out if animation is enabled. Each
 * avatar is inflated, styled by bindAvatar, faded in at a staggered delay and then reported to
 * presenter; a delayed main-looper runnable then pushes online states to presenter. setDesign must
 * be called before any avatar is built, because hcTheme is lateinit and is read while binding.
 */
package com.synevik.library.utils.views.toolbar

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import animation.AgentsAnimator
import com.goodayapps.widget.AvatarView
import com.goodayapps.widget.AvatarView.VolumetricType as e_2
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import app.chat.config.ChatConfigHolder
import app.ui2.dpToPx
import app.ui.extensions.getDimensionPixelSize
import app.ui.extensions.TextUtils2.initials
import app.ui.extensions.loadImage
import app.ui.extensions.ViewUtils.resolveColor
import kotlin.math.min
import app.chat.Agent

class HCAgentsView : FrameLayout {
    /**
     * This main-looper handler only delays onlinerRunnable, and onDetachedFromWindow removes that
     * runnable again.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Refreshes the online indicator of every visible agent avatar
    private val onlinerRunnable = Runnable {
        // Covers indices 0 until visibleCount as they stand when the runnable fires. An agent
        // counts as online if its own flag or ChatConfigHolder.isAllAgentsOnline is set, and an
        // exception for one index is printed before the loop moves on to the next.
        for (i in 0 until visibleCount) {
            try {
                val agent = agents[i]
                val isOnline = agent.isOnline || ChatConfigHolder.isAllAgentsOnline
                presenter.updateOnlineStatus(isOnline, i)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val agents = mutableListOf<Agent>()
    /**
     * Highest position handed to animateIn since the last updateAgents. Starting at -1 lets
     * position 0 animate first and stops any position from animating twice.
     */
    private var lastAnimatedPosition = -1
    /**
     * Capped at 3; both populateViews and getAgentsNames assign it.
     */
    private var visibleCount = 0

    private var animationEnabled = false
    private lateinit var hcTheme: HCTheme

    /**
     * Used as the overflow avatar's color, so it throws if read before setDesign has set hcTheme.
     */
    private val defaultAvatarColor: Int
        get() = hcTheme.toolbarArea.avatarTheme?.avatarPlaceholderBackgroundColor ?: Color.WHITE

    private var presenter = AgentsAnimator(this)

    constructor(context: Context) : super(context) {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        layoutDirection = LAYOUT_DIRECTION_LTR
        context.resources.getBoolean(R.bool.toolbar_place_countFormat_at_end)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        layoutDirection = LAYOUT_DIRECTION_LTR
        context.resources.getBoolean(R.bool.toolbar_place_countFormat_at_end)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        layoutDirection = LAYOUT_DIRECTION_LTR
        context.resources.getBoolean(R.bool.toolbar_place_countFormat_at_end)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        layoutDirection = LAYOUT_DIRECTION_LTR
        context.resources.getBoolean(R.bool.toolbar_place_countFormat_at_end)
    }

    fun setTypingIndicator(lineColor: Int, bgcolor: Int) {
        presenter.showTyping(lineColor, bgcolor)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(onlinerRunnable)
    }

    /**
     * presenter.onAgentShown gets the view and its index once the fade ends, or at once when
     * animation is off.
     */
    private fun addAgentView(agent: Agent, offsetIndex: Int) {
        val agentView = createAgentView(agent, offsetIndex, false)
        animateIn(agentView, offsetIndex) {
            presenter.onAgentShown(agentView, offsetIndex)
        }
        addView(agentView)
    }

    private fun populateViews() {
        // With 5 agents, visibleCount is 3, giving avatars at indices 0–2 and a "+2" overflow
        // avatar; with 2 agents there are two avatars and no overflow.
        visibleCount = min(agents.size, 3)
        presenter.reset()

        for (i in 0 until visibleCount) addAgentView(agents[i], i)
        if (visibleCount < agents.size) addOverflowView(visibleCount, defaultAvatarColor)

        scheduleOnlinerAnimation()
    }

    private fun createAgentView(agent: Agent, offset: Int, isOverflow: Boolean): View {
        return inflate(context, R.layout.agent_avatar, null).apply {
            bindAvatar(this, agent.avatarUrl, agent.avatarColor, agent.placeholderName, isOverflow)
            layoutParams = LayoutParams(
                context.getDimensionPixelSize(R.dimen.agent_avatar_size),
                context.getDimensionPixelSize(R.dimen.agent_avatar_size), Gravity.CENTER_VERTICAL
            ).apply {
                // The left margin grows with the index so the avatars overlap in a row; index 2
                // starts at twice R.dimen.agent_avatar_overlap.
                setMargins(offset * context.getDimensionPixelSize(R.dimen.agent_avatar_overlap), 0, 0, 0)
            }
        }
    }

    // Adds a "+N" avatar standing for the agents beyond the first three
    private fun addOverflowView(offsetIndex: Int, avatarColor: Int) {
        // The fade delay uses offsetIndex (visibleCount), while the layout offset and the index
        // given to presenter are fixed at 3. N is agents.size - 3, so 7 agents give "+4".
        val overflowAgent = Agent()
        overflowAgent.placeholderName = "+" + (agents.size - 3)
        overflowAgent.avatarColor = avatarColor
        val agentView = createAgentView(overflowAgent, 3, true)
        animateIn(agentView, offsetIndex) {
            presenter.onAgentShown(agentView, 3)
        }
        addView(agentView)
    }

    private fun rebuild() {
        // Alpha goes back to 1 because fadeOutAndRebuild leaves the view at 0 when it calls this.
        removeAllViews()
        alpha = 1f
        presenter.reset()
        populateViews()
    }

    private fun animateIn(view: View, position: Int, callback: (() -> Unit)?) {
        // A position at or below lastAnimatedPosition returns early, so neither the fade nor the
        // callback runs for it.
        if (position <= lastAnimatedPosition) {
            return
        }
        if (animationEnabled) {
            fadeInView(view, position, callback)
        } else {
            callback?.invoke()
        }
        lastAnimatedPosition = position
    }

    private fun bindAvatar(view: View, url: String?, color: Int, optName: String?, overflow: Boolean) {
        val importAvatar = view.findViewById<AvatarView>(R.id.hc_avatar)
        val agentsViewTheme = hcTheme.toolbarArea.avatarTheme
        // The border uses the custom main color if there is one, otherwise the toolbar background
        // color, otherwise R.color.default_main_color.
        val toolbarAreaMainColor: Int = if (hcTheme.usesCustomMainColor()) {
            hcTheme.mainColor
        } else {
            hcTheme.toolbarArea.backgroundColor ?: R.color.default_main_color
        }

        // A theme placeholder background overrides the color passed in, which is avatarColor for a
        // real agent and defaultAvatarColor for the overflow avatar.
        val placeholderBackgroundColor: Int = agentsViewTheme?.avatarPlaceholderBackgroundColor
            ?.let { resolveColor(view, it) } ?: color

        val placeholderTextColor: Int = if (hcTheme.usesCustomMainColor()) {
            if (agentsViewTheme?.useDefaultAvatarColors == true && !overflow) R.color.default_main_color
            else hcTheme.mainColor
        } else {
            agentsViewTheme?.avatarPlaceholderTextColor ?: android.R.color.black
        }

        // The overflow avatar shows its text as given (for example "+2"), or "?" when it is null,
        // at 0.75 size; agents show initials(optName) at 0.82.
        val name: String? = if (overflow) optName ?: "?" else initials(optName)
        importAvatar.setTextColor(resolveColor(view, placeholderTextColor))
        importAvatar.setBackgroundPlaceholderColor(placeholderBackgroundColor)
        importAvatar.setTextSizePercentage(if (overflow) 0.75f else 0.82f)
        importAvatar.setPlaceholderText(name)
        importAvatar.setVolumetricType(if (overflow) e_2.NONE else e_2.PLACEHOLDER)
        importAvatar.setTextTypeface(ResourcesCompat.getFont(importAvatar.context, R.font.iconsavatars))
        importAvatar.setBorderColor(resolveColor(view, toolbarAreaMainColor))
        importAvatar.setBorderWidth(importAvatar.context.dpToPx(2))
        importAvatar.visibility = VISIBLE
        // A null or blank URL skips image loading, leaving only the placeholder settings above.
        if (url != null && !url.isBlank()) {
            importAvatar.loadImage(url)
        }
    }

    private fun fadeOutAndRebuild() {
        // rebuild runs from onAnimationEnd, so the new avatars are built only after the old ones
        // have faded to 0.
        ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    rebuild()
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }.start()
    }

    private fun fadeInView(view: View, position: Int, callback: (() -> Unit)?) {
        // Position -1 gets a 150 ms delay and 300 ms duration. Any other position waits 150 ms ×
        // (position + 1) and fades for 150 ms: position 0 starts at 150 ms, 2 at 450 ms and the
        // overflow at 3 at 600 ms.
        val bundle = position == -1
        view.alpha = 0f
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            startDelay = if(bundle) 150 else 150 * (position + 1L)
            duration = 150 * (if(bundle) 2L else 1L)
            addListener(CallbackAnimatorListener(callback))
        }.start()
    }

    fun updateAgents(newAgents: List<Agent>?) {
        if (newAgents == null || newAgents.isEmpty()) {
            return
        }

        // Resetting to -1 lets every position animate again for the new list.
        lastAnimatedPosition = -1
        if (agents.isNotEmpty()) {
            // If the new list holds exactly the current agents, the avatars stay as they are and
            // only the online indicators are refreshed.
            if (newAgents.size == agents.size && newAgents.containsAll(agents)) {
                scheduleOnlinerAnimation()
            } else {
                setItems(newAgents)
                if (animationEnabled) {
                    fadeOutAndRebuild()
                } else {
                    rebuild()
                }
            }
        } else {
            // For the first non-empty list, views are built directly with no fade-out.
            setItems(newAgents)
            populateViews()
        }
    }

    private fun scheduleOnlinerAnimation() {
        // Allows 450 ms per avatar plus one slot, and one more slot when an overflow avatar
        // exists. With 3 of 5 agents visible that is (3+2)×450 = 2250 ms; with 2 of 2 it is
        // (2+1)×450 = 1350 ms.
        val delay = (visibleCount + if (visibleCount < agents.size) 2 else 1) * 450L
        handler.postDelayed(onlinerRunnable, delay)
    }

    private fun setItems(newAgents: List<Agent>?) {
        if (newAgents == null || newAgents.isEmpty()) {
            return
        }

        removeAllViews()
        agents.clear()
        agents.addAll(newAgents)
    }

    /**
     * Joins the first three agents' displayName values with ", " and adds a trailing space,
     * skipping null names. The count of the remaining agents, formatted by
     * R.string.toolbar_more_agents_format, goes before or after the names depending on
     * R.bool.toolbar_place_countFormat_at_end. With 5 agents and the flag true, the result is
     * three names followed by the format filled with 2.
     */
    fun getAgentsNames(): String {
        visibleCount = min(agents.size, 3)
        val sb = StringBuilder()
        val placeFormatAtEnd = context.resources.getBoolean(R.bool.toolbar_place_countFormat_at_end)
        if (visibleCount < agents.size && !placeFormatAtEnd) {
            sb.append(context.getString(R.string.toolbar_more_agents_format, agents.size - visibleCount))
            sb.append(" ")
        }
        for (i in 0 until visibleCount) {
            val name = agents[i].displayName()
            name?.let {
                sb.append(it)
                if (i < visibleCount - 1) {
                    sb.append(", ")
                } else {
                    sb.append(" ")
                }
            }
        }
        if (visibleCount < agents.size && placeFormatAtEnd) {
            sb.append(context.getString(R.string.toolbar_more_agents_format, agents.size - visibleCount))
        }
        return sb.toString()
    }

    fun setAgentOnline(online: Boolean, agentId: Int) {
        // An id that is not in agents leaves index at -1, and -1 is still passed to presenter.
        var index = -1
        for (i in agents.indices) {
            if (agents[i].id == agentId) {
                index = i
                break
            }
        }
        presenter.updateOnlineStatus(online, index)
    }

    fun setAnimationEnabled(enabled: Boolean) {
        animationEnabled = enabled
    }

    fun setDesign(design: HCTheme) {
        hcTheme = design
    }

    fun setTeamOnline(online: Boolean) {
        presenter.setTeamOnline(online)
    }

    /**
     * Runs the callback on both end and cancel, so onAgentShown still fires when a fade is cut
     * short.
     */
    private class CallbackAnimatorListener(private val callback: (() -> Unit)?) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {}
        override fun onAnimationEnd(animator: Animator) {
            callback?.invoke()
        }

        override fun onAnimationCancel(animator: Animator) {
            callback?.invoke()
        }

        override fun onAnimationRepeat(animator: Animator) {}
    }

    companion object
}
