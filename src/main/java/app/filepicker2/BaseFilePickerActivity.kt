/*
 * Base screen for file picker activities: it reports open and close events for the file picker
 * screen, plays a finish transition and themes the status bar and toolbar from an HCTheme.
 * Subclasses supply onHomeClicked, which the toolbar home button calls after applyTheme has run.
 */
package app.filepicker2

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageButton
import app.ui.extensions.ContextUtils.getColor
import app.ui.extensions.isLightColor
import app.ui.extensions.sendEvent
import app.ui.extensions.ContextUtils.setLightStatusBarIcons
import app.ui.extensions.ContextUtils.setStatusBarColor
import app.ui.extensions.textColorForBackground
import app.ui.extensions.ViewUtils.tintImage
import base.BaseActivity
import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.core.options.design.HCToolbarAreaTheme
import com.synevik.library.utils.views.toolbar.HCToolbarView
import resources.AnimRes
import resources.IdRes

abstract class BaseFilePickerActivity : BaseActivity() {

    override fun finish() {
        super.finish()
        // Called right after super.finish() so that it replaces the default exit transition.
        overridePendingTransition(AnimRes.finish_enter, AnimRes.finish_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendEvent(this, SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.FILE_PICKER)
    }

    override fun onDestroy() {
        super.onDestroy()
        sendEvent(this, SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.FILE_PICKER)
    }

    fun applyTheme(hcTheme: HCTheme) {
        hcTheme.toolbarArea.let { toolbarTheme ->
            if (toolbarTheme.isStatusBarLight &&
                !hcTheme.usesCustomMainColor() ||
                getColor(this, hcTheme.mainColor).isLightColor()
            ) {
                // && binds tighter than ||, so the icons turn light either for a light status bar
                // theme without a custom main color or whenever the main color is light.
                setLightStatusBarIcons(this)
            }

            toolbarTheme.statusBarColor?.let {
                setStatusBarColor(this, getColor(this, it))
            }
        }
        findViewById<HCToolbarView>(IdRes.toolbar).apply {
            // If the layout has no toolbar, apply returns null into also, so both blocks skip
            // theming.
            if (this == null) {
                return@apply
            }
            applyTheme(hcTheme)
            setHomeButtonVisible(true)
            setCloseButtonVisible(false)
            setHomeButtonListener {
                onHomeClicked()
            }
        }.also {
            if (it == null) {
                return@also
            }
            val hcToolbarTheme: HCToolbarAreaTheme = hcTheme.toolbarArea
            // The back button gets the theme drawable and is tinted to contrast with the main
            // color only when both custom color and automatic icon painting are on.
            val hcToolbarView: AppCompatImageButton = findViewById<AppCompatImageButton>(IdRes.action_back)
                .apply {
                    setImageResource(hcToolbarTheme.backButtonDrawableRes)
                    if (hcTheme.usesCustomMainColor() && hcTheme.shouldPaintIconsAutomatically) {
                        tintImage(
                            getColor(
                                this@BaseFilePickerActivity, hcTheme.mainColor
                            ).textColorForBackground()
                        )
                    }
                }
        }
    }

    abstract fun onHomeClicked()
}
