/*
 * Shows an activity as a dialog-sized window on tablets and full screen on phones.
 */
package app.ui

import android.graphics.Point
import android.os.Bundle
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import com.synevik.agent2.R

abstract class DialogActivity<B : ViewBinding> : BaseActivity<B>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies before any view is inflated.
        val isTablet: Boolean = resources.getBoolean(R.bool.tablet)
        if (isTablet) setTheme(R.style.DialogTheme)
        else setTheme(R.style.ChatsTheme_Open)

        super.onCreate(savedInstanceState)

        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width =
            if (isTablet) resources.getDimensionPixelSize(R.dimen.activity_dialog_width)
            else WindowManager.LayoutParams.MATCH_PARENT
        // Example: on a display 2000 pixels tall, a tablet window gets 1800 pixels, which is 90
        // percent of the screen height.
        val height =
            if (isTablet) (size.y * 0.9f).toInt()
            else WindowManager.LayoutParams.MATCH_PARENT
        window.setLayout(width, height)
    }

}
