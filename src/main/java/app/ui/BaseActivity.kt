/*
 * Provides shared setup for view-binding activities: onCreate styles the status bar, builds the
 * binding from createBinding and sets it as the content, then calls initViews, registers a local
 * broadcast receiver and calls afterCreate, in that order. The receiver is unregistered in
 * onDestroy. finish picks a closing animation by the tablet flag, and loading states toggle a list
 * of lockable views.
 */
package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding
import app.ui.extensions.ContextUtils.openUrl as openLink
import app.ui.extensions.ContextUtils
import com.synevik.agent.ui.screens.splash.LoginActivity
import com.synevik.agent.ui.screens.user_profile.CustomerProfileActivity
import com.synevik.agent2.R
import com.synevik.library.repository.models.LoadingState

abstract class BaseActivity<B : ViewBinding> : AppCompatActivity() {
    /**
     * Set in onCreate from createBinding before initViews and afterCreate run; because it is
     * lateinit, reading it earlier throws.
     */
    lateinit var binding: B

    var isTablet: Boolean = false

    /**
     * One lazy instance serves both register and unregister, so LocalBroadcastManager can match
     * the pair.
     */
    private val receiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
            }
        }
    }

    protected fun registerReceiver2() {
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(receiver, IntentFilter("filter_string"))
    }

    override fun finish() {
        super.finish()

        // Runs after super.finish so this exit animation replaces the default: tablets slide the
        // screen out to the bottom, phones slide it off to the right, and the incoming screen does
        // not animate.
        if (isTablet) overridePendingTransition(R.anim.anim_hc_none, R.anim.anim_hc_slide_out_bottom)
        else overridePendingTransition(R.anim.anim_hc_none, R.anim.anim_hc_exit_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Status bar styling happens before super.onCreate; isTablet is read from resources first
        // so the tablet dialog exclusion can apply.
        isTablet = resources.getBoolean(R.bool.tablet)
        // Status bar styling is skipped for the login and customer profile screens, and for
        // dialog-style activities on tablets.
        if (this !is LoginActivity &&
            this !is CustomerProfileActivity &&
            !(this is DialogActivity<*> && isTablet)
        ) {
            // Light status bar icons need API 23, so older devices keep the theme's status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ContextUtils.setStatusBarColor(this, Color.WHITE)
                ContextUtils.setLightStatusBarIcons(this)
            }
        }
        super.onCreate(savedInstanceState)
        binding = createBinding()
        setContentView(binding.root)

        // isTablet holds the resource value; initViews and afterCreate see it.
        isTablet = resources.getBoolean(R.bool.tablet)

        // initViews runs only after binding is set, so overrides may use binding views.
        initViews()
        registerReceiver2()
        afterCreate()
    }

    abstract fun createBinding(): B

    protected open fun initViews() { /* Init views here */
    }

    protected open fun afterCreate() { /* Your logic here */
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    fun openUrl(url: String) {
        openLink(this, url)
    }

    /**
     * Entries may be null; the safe call in setViewsEnabled skips them.
     */
    protected open val lockableViews: List<View?> = emptyList()

    /** Disables lockable views while [enabled] is true and re-enables them otherwise */
    protected open fun setViewsEnabled(enabled: Boolean) {
        lockableViews.forEach { it?.isEnabled = enabled.not() }
    }

    protected open fun handleLoadingState(state: LoadingState<*>) {
        // Example: a Loading state passes true and disables every view in lockableViews, while
        // Loaded or Error passes false and turns them back on.
        when (state) {
            is LoadingState.Loading -> setViewsEnabled(true)
            is LoadingState.Loaded -> setViewsEnabled(false)
            is LoadingState.Error -> setViewsEnabled(false)
        }
    }
}
