package ui.scroll

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows [divider] while the list is scrolled away from its start and hides it again at the start.
 */
class DividerFadeListener(
    private val linearLayoutManager: LinearLayoutManager,
    private val divider: View,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val notAtTop = linearLayoutManager.findFirstVisibleItemPosition() != 0
        // Only exact 0 and 1 are switched, so any other alpha set elsewhere (for example
        // mid-animation) is left as it is.
        if (notAtTop && divider.alpha == 0f) {
            divider.alpha = 1f
        } else if (!notAtTop && divider.alpha == 1f) {
            divider.alpha = 0f
        }
    }
}
