package animation

import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.ui.extensions.resolveColor
import com.synevik.library.R
import com.synevik.library.utils.views.toolbar.HCAgentsView
import com.synevik.library.utils.views.toolbar.avatar_view.HCOnlineView

/**
 * Keeps the online dots of the avatars an HCAgentsView shows: each shown avatar gets a dot at its
 * bottom-right corner, which shows or hides as the agent goes online or offline.
 */
class AgentsAnimator(private val agentsView: HCAgentsView) {

    private val onlineViews = SparseArray<HCOnlineView>()
    // Colour resources of the dots' rings; 0 keeps the dot's own colours.
    private var lineColor = 0
    private var bgColor = 0

    fun showTyping(lineColor: Int, bgColor: Int) {
        this.lineColor = lineColor
        this.bgColor = bgColor
        for (i in 0 until onlineViews.size()) paint(onlineViews.valueAt(i))
    }

    // Forgets the dots the view has removed along with their avatars.
    fun reset() {
        for (i in onlineViews.size() - 1 downTo 0) {
            if (onlineViews.valueAt(i).parent == null) onlineViews.removeAt(i)
        }
    }

    fun onAgentShown(view: View, index: Int) {
        val avatarParams = view.layoutParams as FrameLayout.LayoutParams
        val size = avatarParams.width / 3
        val dot = HCOnlineView(agentsView.context)
        // Above the avatars, which overlap each other's right side.
        dot.translationZ = 1f
        paint(dot)
        agentsView.addView(dot, FrameLayout.LayoutParams(size, size, Gravity.BOTTOM).apply {
            leftMargin = avatarParams.leftMargin + avatarParams.width - size
        })
        onlineViews.put(index, dot)
    }

    fun updateOnlineStatus(online: Boolean, index: Int) {
        onlineViews.get(index)?.setOnline(online, true)
    }

    fun setTeamOnline(online: Boolean) {
        for (i in 0 until onlineViews.size()) onlineViews.valueAt(i).setOnline(online, true)
    }

    private fun paint(dot: HCOnlineView) {
        if (lineColor == 0) return
        val context = agentsView.context
        dot.setColors(context.resolveColor(lineColor), context.resolveColor(bgColor), context.resolveColor(R.color.colorOnlineStatus))
    }
}
