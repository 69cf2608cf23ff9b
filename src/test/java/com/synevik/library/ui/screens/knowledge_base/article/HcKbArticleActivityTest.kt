/*
 * Opens knowledge-base article 111 through SyneVik.KB.openArticle and drives its WebView and
 * rating block under Robolectric. openArticle initializes the library, takes the intent that was
 * started from the Application, builds HcKbArticleActivity from it, and waits until the article
 * title shows. Robolectric's WebView runs no script, so the tests call the registered
 * AndroidCallback interface directly as the page script would. views() lists every view
 * depth-first with the root first; texts() collects only the texts of TextView leaves.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.synevik.library.core.LibraryTest
import com.synevik.agent.StandIn
import com.synevik.library.core.SyneVik
import org.junit.Assert.assertEquals
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.agent2.R
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.view.MotionEvent
import com.synevik.library.utils.views.rating_view.HCRatingBlock
import java.net.URL
import java.time.Duration
import org.json.JSONObject

class HcKbArticleActivityTest : LibraryTest() {
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    private fun openArticle(): View {
        SyneVik.initialize("acme", 7, "app-secret-7", HCUser.Builder().withUserId("agent-1").withName("Anna Agent").build())
        StandIn.waitUntil { SyneVik.getState() == SyneVik.State.READY }
        // The article screen is started from the Application context, which is why the intent is
        // read from the Application's shadow.
        SyneVik.KB.openArticle(111)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(HcKbArticleActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(HcKbArticleActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        StandIn.waitUntil { "Creating an account" in texts(root) }
        return root
    }

    @Test
    fun openArticleShowsTheStandInsArticleAndTakesItsRating() {
        val root = openArticle()
        // the page's script reports it loaded (Robolectric's WebView runs none); the rating under the article is tapped
        val web = views(root).filterIsInstance<ArticleWebView>().single()
        // The interface object is invoked by reflection without naming its type; onScriptLoaded is
        // what lets the article view appear.
        shadowOf(web).getJavascriptInterface("AndroidCallback").let { it.javaClass.getMethod("onScriptLoaded").invoke(it) }
        // Each poll idles the main looper for 100 ms so that posted UI work runs, until the
        // WebView is shown.
        StandIn.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); web.isShown }
        // The view the test calls great is child 2 of the rating block's child 1.
        val great = (views(root).filterIsInstance<HCRatingBlock>().single().getChildAt(1) as ViewGroup).getChildAt(2)
        // The tap is aimed at the centre of that view in window coordinates. DOWN then UP is
        // dispatched from the root, so it goes through the normal touch path and becomes a click.
        val xy = IntArray(2).also { great.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[0] + great.width / 2f, xy[1] + great.height / 2f, 0))
        // The article endpoint's ratingsCount.great reaching 1 confirms that the rating was sent.
        StandIn.waitUntil { JSONObject(URL("${StandIn.URL_BASE}/acme/kb/api/article/111").readText()).getJSONObject("data").getJSONObject("ratingsCount").getInt("great") == 1 }
    }

    @Test
    fun articleImageOpensInThePreviewer() {
        val web = openArticle().findViewById<WebView>(R.id.articleWebView)
        StandIn.waitUntil { shadowOf(web).lastLoadData != null }
        // The first img src in the HTML passed to loadData is what the page script would report on
        // a tap.
        val src = Regex("<img src=\"([^\"]+)\"").find(shadowOf(web).lastLoadData.data)!!.groupValues[1]
        // the page's script calls this when the image is tapped
        (shadowOf(web).getJavascriptInterface("AndroidCallback") as ArticleWebView.JsCallback).onImageClicked(src)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val photo = Robolectric.buildActivity(HCImagePreviewerActivity::class.java, intent).setup().get().findViewById<ImageView>(R.id.photoView)
        // The previewer loads its image asynchronously; the wait ends when the photo view holds a
        // bitmap 64 pixels wide.
        StandIn.waitUntil { (photo.drawable as? BitmapDrawable)?.bitmap?.width == 64 }
    }
}
