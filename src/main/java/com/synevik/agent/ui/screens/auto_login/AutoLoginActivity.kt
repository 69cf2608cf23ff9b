/*
 * Fills in a login form from a deep link, then on Next logs out the current user and checks the
 * domain through LoginViewModel. The launch intent and any later intent go through the same URL
 * parser, which fills the domain, email and token fields. The first tap on Next only shows a
 * logout confirmation dialog. LiveData observers then drive the rest in order: a valid domain
 * starts login, and available config opens the chats screen and finishes this one. Error states
 * are mapped to readable messages and hide the progress indicator.
 */
package com.synevik.agent.ui.screens.auto_login

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import agent.ui.splash.LoginViewModel
import app.binding.AutoLoginBinding
import app.dialogs.ConfirmDialog
import app.dialogs.showMessage
import app.share.SendingMediaInfo
import app.ui.BaseActivity
import com.synevik.agent.ui.screens.chats_list.ChatsActivity
import com.synevik.agent2.R
import com.synevik.library.repository.models.LoadingState
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.net.URLDecoder

class AutoLoginActivity : BaseActivity<AutoLoginBinding>() {

    private val viewModel by viewModel<LoginViewModel>()

    /**
     * Set as soon as the dialog is shown, not when it is confirmed, so any later tap on Next
     * submits without asking again.
     */
    private var logoutConfirmShown = false

    private fun submitCredentials() {
        viewModel.logoutAndCheckDomain(binding.editDomain.text.toString())
        // Nothing here hides this progress indicator except the Error branch of
        // handleLoadingState; on success the screen is finished instead.
        binding.progress.show()
    }

    private fun confirmLogout() {
        if (logoutConfirmShown) {
            submitCredentials()
        } else {
            ConfirmDialog(
                    this,
                    "Attention!",
                    "The current user will log out",
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel),
                    positiveCallback = ::submitCredentials
            ).show()
            logoutConfirmShown = true
        }
    }

    /**
     * Called by the domainValid observer; a false value does nothing, so login starts only after
     * the domain check succeeds.
     */
    private fun startLogin(domainValid: Boolean) {
        if (domainValid) {
            viewModel.login(this,
                    binding.editMail.text.toString(),
                    code = binding.editToken.text.toString()
            )
        }
    }

    private fun navigateToChats(configAvailable: Boolean) {
        if (configAvailable) openChatsScreen(null, null)
    }

    private fun openChatsScreen(item: SendingMediaInfo?, text: String?) {
        val options = ActivityOptions.makeCustomAnimation(this, R.anim.anim_hc_fade_in, R.anim.anim_hc_fade_out)
        val intent = ChatsActivity.sendDataIntent(this, item, text)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent, options.toBundle())
        // Finishing removes this screen from the back stack, so going back from the chats list
        // does not return to the login form.
        finish()
    }

    override fun createBinding() = AutoLoginBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in place for any views created
        // afterwards.
        setTheme(R.style.SplashTheme)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        super.onCreate(savedInstanceState)
        binding.buttonNext.setOnClickListener { confirmLogout() }
        // Runs the launch intent through the same parser used for intents delivered later.
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val data = intent?.data ?: return
        val url = URLDecoder.decode(data.toString(), "UTF-8")
        // The subdomain is captured as group 1, followed by exactly two query parameters in either
        // order: login goes to group 2 and admin_token to group 3. For example,
        // "?admin_token=abc&login=joe" yields joe and abc. If the same parameter appears twice,
        // the other group is null and its field is cleared.
        val regex =
                "^http[s]?:\\/\\/([\\w|\\d]*)\\.supportdesk\\.example\\/v2\\?(?:(?:login=([^&\\s]*)|admin_token=([\\w|\\d]*))&?){2}".toRegex()
        val matchResult = regex.find(url)
        // A URL that does not match leaves all three fields unchanged.
        val groups = matchResult?.groups ?: return

        binding.editDomain.setText(groups[1]?.value)
        binding.editMail.setText(groups[2]?.value)
        binding.editToken.setText(groups[3]?.value)
    }

    override fun initViews() {
        super.initViews()
        viewModel.domainValid.observe(this, ::startLogin)
        viewModel.loadingState.observe(this, ::handleLoadingState)
        viewModel.configAvailable.observe(this, ::navigateToChats)
    }

    override fun handleLoadingState(state: LoadingState<*>) {
        super.handleLoadingState(state)
        when (state) {
            is LoadingState.Loading -> {}
            is LoadingState.Loaded -> {}
            is LoadingState.Error -> {
                // Only these two error codes get specific messages; any other message, including
                // null, falls back to the generic error text.
                val errorMsg = when (state.message) {
                    "wrong_domain" -> getString(R.string.error_domain_not_found)
                    "wrong_email_or_pass" -> getString(R.string.error_wrong_email_or_password)
                    else -> getString(R.string.hc_error_handler_unknown)
                }
                showMessage(errorMsg)
                binding.progress.hide()
            }
        }
    }
}
