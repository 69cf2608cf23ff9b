/*
 * Holds the chat list's loading indicator and tints it with the theme's progress color, but only
 * when the owner calls applyTheme.
 */
package app.chat.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView
import resources.IdRes
import theme.ThemeController

class LoadingViewHolder(view: View, private val themeController: ThemeController) : RecyclerView.ViewHolder(view) {
    /**
     * Looked up as nullable, so applyTheme does nothing on a layout without this view.
     */
    private val loadingIndicator = view.findViewById<AVLoadingIndicatorView?>(IdRes.hc_loading_indicator)

    fun applyTheme() {
        loadingIndicator?.setIndicatorColor(themeController.getColor("chatArea.progressViewsColor"))
    }
}
