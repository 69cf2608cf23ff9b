/*
 * Drives LoginActivity and AutoLoginActivity under Robolectric against the server at
 * StandIn.URL_BASE, and checks sign-in, session restore on launch, the admin deep link and
 * sign-out. The helpers reach the app's own state through Koin's GlobalContext: token() reads
 * AuthStorage and storedAgents() counts HCDatabase users, so each assertion sees what the app
 * persisted. signIn walks the two-page form in order: the organization first, then a wait for the
 * pager to reach page 1, then the credentials. It returns the class of the next started activity,
 * or null when a dialog message appears instead. Several tests sign in first and then build a
 * second activity, so that the second launch finds the stored session.
 */
package com.synevik.agent.ui.screens.splash

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.session.prefs.AuthStorage
import com.synevik.agent.AppTest
import com.synevik.agent.StandIn
import com.synevik.agent.repository.local.db.HCDatabase
import com.synevik.agent.ui.screens.auto_login.AutoLoginActivity
import com.synevik.agent.ui.screens.chats_list.ChatsActivity
import com.synevik.agent2.R
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The launcher screen's sign-in jobs, the admin deep link and sign-out, against the stand-in. */
class SignInTest : AppTest() {

    /**
     * setup() runs the activity through its start-up lifecycle, and each call builds a new
     * instance, so a second call in one test is a fresh launch that sees whatever the first one
     * stored.
     */
    private fun start(): Activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Null when no dialog was created, when the latest one is no longer showing, or when it has no
     * cardSubtitleView; otherwise it is the subtitle text the sign-in form shows for errors.
     */
    private fun messageShown(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.cardSubtitleView)?.text?.toString()

    /**
     * Null once AuthStorage holds no token, which the tests use as the sign-out and
     * rejected-session signal.
     */
    private fun token(): String? = GlobalContext.get().get<AuthStorage>().getToken()?.value

    /**
     * count() is awaited inside runBlocking so that the test thread gets a plain Int.
     */
    private fun storedAgents(): Int = runBlocking { GlobalContext.get().get<HCDatabase>().userDao().count() }

    /** The answer code of an agent request to the stand-in made with [token]. */
    private fun usersStatus(token: String): Int {
        // A GET (HttpURLConnection's default method) with the bearer header. Reading responseCode
        // sends the request; the tests expect 200 for a live session and 401 once it has ended.
        val connection = URL("${StandIn.URL_BASE}/acme/api/users").openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer token=\"$token\"")
        return connection.responseCode
    }

    /** Types the organization and the credentials into the form; returns the activity started next. */
    private fun signIn(activity: Activity, password: String, email: String = "anna@acme.test"): Class<*>? {
        activity.type(R.id.edit_domain, "acme")
        activity.click(R.id.button_next)
        // Waiting for page 1 confirms that the organization was accepted before the credentials
        // are typed and sent.
        StandIn.waitUntil { activity.findViewById<ViewPager>(R.id.pager).currentItem == 1 }
        activity.type(R.id.edit_mail, email)
        activity.type(R.id.edit_token, password)
        activity.click(R.id.button_sing_in)
        var next: Class<*>? = null
        // Polls until either an activity was started or a dialog message shows.
        // nextStartedActivity removes the intent from the shadow's queue, so a later read on the
        // same activity will not see it again.
        StandIn.waitUntil {
            next = shadowOf(activity).nextStartedActivity?.component?.className?.let { Class.forName(it) }
            next != null || messageShown() != null
        }
        return next
    }

    @Test
    fun unknownOrganizationShowsDomainNotFound() {
        val activity = start()
        // Next with an empty organization field: after one short wait no message may be showing.
        activity.click(R.id.button_next)
        StandIn.waitUntil(1) { true }
        assertNull(messageShown())
        activity.type(R.id.edit_domain, "nowhere")
        activity.click(R.id.button_next)
        StandIn.waitUntil { messageShown() != null }
        assertEquals(activity.getString(R.string.error_domain_not_found), messageShown())
        // The pager staying on page 0 shows that the form did not advance past the organization.
        assertEquals(0, activity.findViewById<ViewPager>(R.id.pager).currentItem)
    }

    @Test
    fun seedCredentialsReachTheChats() {
        assertEquals(ChatsActivity::class.java, signIn(start(), "secret1"))
        // The stored token must be accepted by the users endpoint, not just saved.
        assertEquals(200, usersStatus(token()!!))
        assertEquals("anna@acme.test", GlobalContext.get().get<AuthStorage>().userEmail)
    }

    @Test
    fun wrongPasswordShowsItsMessage() {
        val activity = start()
        assertNull(signIn(activity, "wrong"))
        assertEquals(activity.getString(R.string.error_wrong_email_or_password), messageShown())
        // A failed sign-in leaves nothing in AuthStorage.
        assertNull(token())
    }

    @Test
    fun storedSessionSignsInByItself() {
        signIn(start(), "secret1")
        // The second launch finds the stored session and starts ChatsActivity on its own.
        // peekNextStartedActivity waits without consuming the intent; nextStartedActivity then
        // takes it.
        val next = shadowOf(start()).let { shadow ->
            StandIn.waitUntil { shadow.peekNextStartedActivity() != null }
            shadow.nextStartedActivity.component!!.className
        }
        assertEquals(ChatsActivity::class.java.name, next)
        assertEquals(2, storedAgents())
    }

    @Test
    fun sessionRejectedOnStartShowsTheForm() {
        signIn(start(), "secret1")
        val stale = token()!!
        // Ends the session on the server directly (204 confirms it). The next launch must find the
        // stored token rejected, clear it, start nothing and show the form, which the pager's
        // adapter being set bears out.
        val connection = URL("${StandIn.URL_BASE}/acme/api/sessions/$stale").openConnection() as HttpURLConnection
        connection.requestMethod = "DELETE"
        connection.setRequestProperty("Authorization", "Bearer token=\"$stale\"")
        assertEquals(204, connection.responseCode)
        val activity = start()
        StandIn.waitUntil { token() == null }
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNotNull(activity.findViewById<ViewPager>(R.id.pager).adapter)
    }

    /**
     * Names of the activities whose intent filters accept the link as a browsable VIEW intent;
     * flags 0 asks for no extra matching.
     */
    private fun takers(link: String) = RuntimeEnvironment.getApplication().packageManager
        .queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE), 0)
        .map { it.activityInfo.name }

    // the README's admin link: the auto-login screen alone takes it, and it fills the form; a foreign one goes nowhere
    @Test
    fun adminSignsInFromTheLink() {
        val link = "https://acme.supportdesk.example/v2?login=boris%40acme.test&admin_token=acme_admin_token"
        assertEquals(listOf(AutoLoginActivity::class.java.name), takers(link))
        assertEquals(emptyList<String>(), takers("https://example.org/v2?login=boris%40acme.test&admin_token=acme_admin_token"))
        // Built with the link as its VIEW intent, so the screen reads login and admin_token from
        // the URI's query.
        val activity = Robolectric.buildActivity(AutoLoginActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        activity.click(R.id.button_next)
        // Next opens a confirmation dialog, and its secondButton goes on with the sign-in.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.secondButton).performClick()
        StandIn.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(ChatsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(200, usersStatus(token()!!))
    }

    @Test
    fun signOutDropsTheSessionAndShowsTheForm() {
        signIn(start(), "secret1")
        val session = token()!!
        val chats = Robolectric.buildActivity(ChatsActivity::class.java).setup().get()
        // the chats screen has stored its agent afresh (then handed her to the support chat) before she signs out
        StandIn.waitUntil { "\"acme_1\"" in URL("${StandIn.URL_BASE}/_stub/state").readText() }
        chats.click(R.id.menu_logout)
        StandIn.waitUntil { shadowOf(chats).peekNextStartedActivity() != null }
        // Sign-out goes back to LoginActivity, clears the token and every stored agent, and the
        // server now refuses the old token with 401.
        assertEquals(LoginActivity::class.java.name, shadowOf(chats).nextStartedActivity.component!!.className)
        assertNull(token())
        assertEquals(0, storedAgents())
        assertEquals(401, usersStatus(session))
        // the next agent's drawer is his own
        assertEquals(ChatsActivity::class.java, signIn(start(), "secret2", "boris@acme.test"))
        val next = Robolectric.buildActivity(ChatsActivity::class.java).setup().get()
        // The drawer shows the second agent's name rather than a cached one from the first.
        StandIn.waitUntil { next.findViewById<TextView>(R.id.user_full_name).text.toString() == "Boris Ivanov" }
    }
}
