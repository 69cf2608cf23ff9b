/*
 * Drives a login screen: it checks an organization domain, signs the user in with email plus
 * password or code, and then loads configuration. Each public call launches a coroutine that sets
 * the shared loadingState to Loading, then to Loaded or to Error with a message key taken from the
 * HTTP status. A successful login calls makeConfigurationRequests, which sends the push token,
 * loads organization data and publishes configAvailable. A 401 or 403 during that step logs the
 * user out.
 */
package agent.ui.splash

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.ui.extensions.HttpStatusCodes
import app.messaging.NotificationServiceHelper
import app.repository.Repository
import app.ui.BaseViewModel
import com.synevik.library.repository.models.LoadingState
import kotlinx.coroutines.launch

class LoginViewModel(repository: Repository): BaseViewModel(repository) {

    val domainValid = MutableLiveData<Boolean>()
    val configAvailable = MutableLiveData<Boolean>()
    val loadingState = MutableLiveData<LoadingState<Any>>()

    /**
     * Set before the coroutine starts and cleared when it finishes either way, so a second call
     * while a request is in flight returns at once.
     */
    private var configRequested = false

    /**
     * Called only after a 401 or 403 during configuration; a failure posts an Error whose message
     * is the exception's localized message.
     */
    private fun logout() {
        launch {
            try {
                loadingState.value = LoadingState.Loading()
                repository.logout()
                loadingState.value = LoadingState.Loaded(Any())
            } catch (e: Exception) {
                loadingState.value = LoadingState.Error("", e.localizedMessage)
            }
        }
    }

    fun checkDomain(domain: String) {
        // the default domain is used until the entered one has been checked
        repository.domainRepository.domain = "organizations"
        launch {
            try {
                loadingState.value = LoadingState.Loading()
                domainValid.value = repository.checkDomainExists(domain)
                // Stored once checkDomainExists returns without throwing; a thrown error leaves
                // the default set above.
                repository.domainRepository.domain = domain
                loadingState.value = LoadingState.Loaded(Any())
            } catch (e: Exception) {
                val statusCode = HttpStatusCodes.toStatusCode(e)
                // Only a 404 maps to the "wrong_domain" key; any other failure posts an Error with
                // a null message.
                val code = if (statusCode == 404) "wrong_domain" else null
                loadingState.value = LoadingState.Error(message = code)
            }
        }
    }

    fun login(context: Context, email: String, password: String? = null, code: String? = null) {
        launch {
            try {
                loadingState.value = LoadingState.Loading()
                val result = repository.searchDomain(email, password, code)
                // Configuration is requested only when searchDomain returns true; otherwise the
                // state goes straight to Loaded.
                if (result) {
                    makeConfigurationRequests(context)
                }
                // makeConfigurationRequests runs in its own coroutine, so this Loaded can be
                // posted before the configuration request finishes.
                loadingState.value = LoadingState.Loaded(Any())
            } catch (e: Exception) {
                val statusCode = HttpStatusCodes.toStatusCode(e)
                var code: String? = null
                // Only a 401 becomes "wrong_email_or_pass"; other statuses leave the message null.
                if (statusCode == 401) code = "wrong_email_or_pass"
                loadingState.value = LoadingState.Error(message = code)
            }
        }
    }

    fun logoutAndCheckDomain(domain: String) {
        launch {
            try {
                loadingState.value = LoadingState.Loading()
                repository.logout()
                // Runs only if logout succeeds; a failed logout posts an error state. checkDomain starts
                // its own coroutine, so this returns before the check finishes.
                checkDomain(domain)
            } catch (e: Exception) {
                loadingState.value = LoadingState.Error(message = e.localizedMessage)
            }
        }
    }

    fun makeConfigurationRequests(context: Context) {
        if (configRequested) return
        configRequested = true
        launch {
            try {
                loadingState.value = LoadingState.Loading()
                val token = NotificationServiceHelper().getToken(context)
                val authData = repository.updateFirebasePushToken(token)
                val result = repository.loadOrganizationData()
                loadingState.value = LoadingState.Loaded(Any())
                configAvailable.value = result
                // Clearing the flag here and in the catch lets a later call request configuration
                // again.
                configRequested = false
            } catch (e: Exception) {
                loadingState.value = LoadingState.Error(message = e.localizedMessage)
                val statusCode = HttpStatusCodes.toStatusCode(e)
                // False only for 401 or 403; a 500, for example, sets it true. Those same two
                // codes also trigger logout below.
                configAvailable.value = !(statusCode == 401 || statusCode == 403)
                configRequested = false
                if (statusCode == 401 || statusCode == 403) {
                    //sign out if unauthorized
                    logout()
                }
            }
        }
    }
}
