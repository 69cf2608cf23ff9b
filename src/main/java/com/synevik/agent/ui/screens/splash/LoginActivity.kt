/*
 * A splash and login screen that either signs in automatically from stored configuration or shows
 * a two-page login pager. The pager callbacks send the domain query and the credentials to the
 * view model. Three LiveData observers act on the results: a valid domain moves the pager to page
 * 1, config availability opens the chats screen or falls back to manual login, and loading state
 * drives a placeholder overlay and error messages. A one-shot logo animation runs when the window
 * gains focus in manual mode, guarded by two flags. Screen size and tablet mode are recomputed on
 * configuration changes, which rerun the same setup path.
 */
package com.synevik.agent.ui.screens.splash

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import agent.ui.splash.LoginViewModel
import app.binding.ActivitySplashBinding
import app.keyboard.KeyboardHeightListener
import app.share.SendingMediaInfo
import app.tabs.TabPagerAdapter
import app.dialogs.showMessage
import app.ui.BaseActivity
import app.ui.extensions.ContextUtils
import app.ui.extensions.ViewUtils
import com.synevik.agent.ui.screens.chats_list.ChatsActivity
import com.synevik.agent.views.NonSwipableViewPager
import com.synevik.agent2.R
import com.synevik.library.repository.models.LoadingState

class LoginActivity : BaseActivity<ActivitySplashBinding>(),
        TabPagerAdapter.TabCallback {
    /**
     * animationFinished makes animateLogo a one-shot call, and animationRunning stops focus
     * changes from starting it again while it plays.
     */
    private var animationFinished = false
    private var animationRunning = false
    private lateinit var screenSize: Point
    /**
     * Read once in onCreate from viewModel.isEnabled, it selects the auto-login or manual path in
     * checkAutoLogin.
     */
    private var autoLogin = false

    // Resolved from the DI container, owned by this activity's view model store
    private val viewModel: LoginViewModel by viewModel()
    /**
     * This is cleared on the auto-login path, so loading states there leave the placeholder
     * overlay untouched.
     */
    private var showPlaceholder = true
    private val scrollHelper by lazy { KeyboardHeightListener() }

    override fun createBinding() = ActivitySplashBinding.inflate(layoutInflater)

    override fun onClose() {
        binding.pager.currentItem = 0
    }

    /**
     * The checks run in order: both blank or only the email blank shows the email error, and a
     * blank password shows the password error. For example, "a@b" with " " gives pass_err. After
     * the checks, both values are smart-cast to non-null String.
     */
    override fun onSelected(email: String?, password: String?) {
        if (email.isNullOrBlank() && password.isNullOrBlank()) {
            showMessage(getString(R.string.email_err))
            return
        }
        if (email.isNullOrBlank()) {
            showMessage(getString(R.string.email_err))
            return
        }
        if (password.isNullOrBlank()) {
            showMessage(getString(R.string.pass_err))
            return
        }
        viewModel.login(this, email, password)
    }

    /**
     * The result comes back asynchronously through domainValid, which is observed in initViews.
     */
    override fun onQueryChanged(domain: String) {
        viewModel.checkDomain(domain)
    }

    override fun initViews() {
        super.initViews()
        viewModel.domainValid.observe(this) { onShowLoginForm(it) }
        viewModel.configAvailable.observe(this) { onAutoLoginChanged(it) }
        viewModel.loadingState.observe(this, this@LoginActivity::handleLoadingState)
    }

    /**
     * While the login form (page 1) is showing, back returns to page 0 instead of leaving the
     * activity.
     */
    override fun onBackPressed() {
        if (binding.pager.currentItem == 1) {
            onClose()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * This refreshes the values that layout depends on and reruns the auto-login or setup path. It
     * then fakes a focus gain so the logo animation can start.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isTablet = resources.getBoolean(R.bool.tablet)
        screenSize = Point().also { windowManager.defaultDisplay.getSize(it) }
        checkAutoLogin()
        onWindowFocusChanged(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that it applies when the views are
        // inflated.
        setTheme(R.style.SplashTheme)
        super.onCreate(savedInstanceState)
        // navigationBarColor exists only from API 21 (Lollipop).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = ContextUtils.getColor(this, R.color.colorPrimary)
        }
        // The screen size is captured here and refreshed on configuration changes. Layout sizing
        // and the logo offset both use it.
        screenSize = Point().also { windowManager.defaultDisplay.getSize(it) }
        autoLogin = viewModel.isEnabled
        binding.placeholder.setProgressColor(Color.WHITE)
        checkAutoLogin()
    }

    override fun onDestroy() {
        super.onDestroy()
        scrollHelper.detach()
    }

    /**
     * The animation starts only when focus is gained, no animation is running, and auto-login is
     * off. animateLogo also returns early once it has finished.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus && !animationRunning && !autoLogin) {
            animateLogo()
            super.onWindowFocusChanged(hasFocus)
        }
    }

    override fun handleLoadingState(state: LoadingState<*>) {
        super.handleLoadingState(state)
        // Only Error shows a message regardless of showPlaceholder. A message code other than the
        // two known ones, or null, maps to the generic error string.
        when (state) {
            is LoadingState.Loading -> {
                if (showPlaceholder) {
                    (binding.placeholder).apply {
                        toggleLoading(true)
                        // Making the overlay clickable lets it take touches while loading, so the
                        // form underneath cannot be used.
                        isClickable = true
                        setBackgroundColor(ViewUtils.resolveColor(this, R.color.colorPrimaryLoading))
                    }
                }
            }
            is LoadingState.Loaded -> {
                if (showPlaceholder) {
                    (binding.placeholder).apply {
                        hide()
                        isClickable = false
                        background = null
                    }
                }
            }
            is LoadingState.Error -> {
                showMessage(
                        when (state.message) {
                            "wrong_domain" -> getString(R.string.error_domain_not_found)
                            "wrong_email_or_pass" -> getString(R.string.error_wrong_email_or_password)
                            else -> getString(R.string.hc_error_handler_unknown)
                        })
                if (showPlaceholder) {
                    (binding.placeholder).apply {
                        hide()
                        isClickable = false
                        background = null
                    }
                }
            }
        }
    }

    companion object LoginLauncher {
        fun createIntent(context: Context) = Intent(context, LoginActivity::class.java)
    }

    /**
     * On tablets the logo slides left by (x minus half the logo width) divided by 4. For a width
     * of 1200 and a logo of 200, that is (1200 - 100) / 4 = 275, giving -275. On phones it moves
     * up 400px. The container fades in from 800ms for 1200ms and stays opaque through fillAfter.
     */
    private fun animateLogo() {
        if (animationFinished) return
        animationRunning = true
        val imgLogo = findViewById<ImageView>(R.id.img_logo)
        val container = findViewById<ViewGroup>(R.id.container)
        ViewCompat.animate(imgLogo).let { compat ->
            if (isTablet) {
                compat.translationX(
                        -((screenSize.x - imgLogo.width.toFloat() / 2) / 4))
            } else {
                compat.translationY(-400f)
            }
            compat.setStartDelay(300).setDuration(1200)
                    .setInterpolator(DecelerateInterpolator(1.2f))
                    .setListener(object : ViewPropertyAnimatorListener {
                        override fun onAnimationStart(view: View) {
                            animationRunning = true
                        }

                        override fun onAnimationEnd(view: View) {
                            animationRunning = false
                            animationFinished = true
                        }

                        override fun onAnimationCancel(view: View) {}
                    })
                    .start()
        }

        val animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = 1200
        animation.startOffset = 800
        animation.fillAfter = true
        container.startAnimation(animation)
    }

    /**
     * On the auto-login path, the result of the configuration requests arrives through
     * configAvailable, which is handled by onAutoLoginChanged.
     */
    private fun checkAutoLogin() {
        if (autoLogin) {
            showPlaceholder = false
            viewModel.makeConfigurationRequests(this)
        } else {
            setupScreen()
        }
    }

    private fun setupScreen() {
        setupLayout()
        setupScrollAnimation()
    }

    /**
     * This applies to phones only. An offset above 150 shifts the main container up by the full
     * offset, so 300 becomes -300, while 120 resets it to 0.
     */
    private fun setupScrollAnimation() {
        if (isTablet) return
        scrollHelper.attach(binding.imgLogo) { offset ->
            binding.mainContainer.translationY = if (offset > 150) -offset.toFloat() else 0f
        }
    }

    /**
     * On tablets, a login_view_width integer of 0 gives half the width and the full height. Any
     * other value gives a third of the width and half the height. For 1200x800, that is 400x400
     * with marginEnd 200, which is half the chosen width.
     */
    private fun setupLayout() {
        val screenWidth = screenSize.x
        val screenHeight = screenSize.y
        if (isTablet) {
            binding.container.run {
                val params = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    val width = if (resources.getInteger(R.integer.login_view_width) == 0)
                        screenWidth / 2
                    else
                        screenWidth / 3
                    val height = if (resources.getInteger(R.integer.login_view_width) == 0)
                        screenHeight
                    else
                        screenHeight / 2
                    this.width = width
                    this.height = height
                    this.marginEnd = width / 2
                }
                layoutParams = params
            }
        }

        binding.pager.run {
            adapter = TabPagerAdapter(supportFragmentManager)
            pageMargin = 50
            setPageTransformer(true, NonSwipableViewPager.DepthPageTransformer())
        }
    }

    private fun onShowLoginForm(show: Boolean) {
        if (show) {
            showLoginPage()
        }
    }

    /**
     * When no config is available, this falls back to manual login. Setting up the screen here
     * makes the pager exist even though onCreate skipped setupScreen.
     */
    private fun onAutoLoginChanged(configAvailable: Boolean) {
        if (configAvailable) {
            openChatsScreen(null, null)
        } else {
            setupScreen()
            animateLogo()
        }
    }

    /**
     * Finishing after the fade transition removes this screen from the back stack, so back from
     * the chats screen does not return to login.
     */
    private fun openChatsScreen(sendingMediaInfo: SendingMediaInfo?, message: String?) {
        val options = ActivityOptions.makeCustomAnimation(this,
                R.anim.anim_hc_fade_in,
                R.anim.anim_hc_fade_out)

        startActivity(ChatsActivity.sendDataIntent(this, sendingMediaInfo, message), options.toBundle())
        finish()
    }

    private fun showLoginPage() {
        binding.pager.currentItem = 1
    }
}
