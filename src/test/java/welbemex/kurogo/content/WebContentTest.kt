/*
 * Checks the launched app's page web view: link routing, downloads, the page bridge, and cached
 * pages refreshed in the background. The class's server makes each page cacheable for 600 s with
 * an ETag; a request without If-None-Match gets version 1 and a revalidation gets version 2, with
 * a body delay of 100 ms per version, except quick, which answers at once. launch empties the
 * shared HTTP cache first, so every test starts from version 1 of Home.
 */
package welbemex.kurogo.content

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.blackboard.mosaic.acuau.R
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import app.auth.ClientHolder
import app.dependencies.eventually
import app.download.DownloadAgent
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The web view of a page, from the app's start against a site served on this machine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SiteApplication::class)
class WebContentTest {
    companion object {
        private lateinit var site: MockWebServer

        @BeforeClass
        @JvmStatic
        fun startSite() {
            site = serveSite { request ->
                val name = request.requestUrl!!.encodedPath.trim('/').ifEmpty { "Home" }
                // Given a PDF content type and a four-byte body for the download test.
                if (name == "file.pdf") return@serveSite MockResponse().setHeader("Content-Type", "application/pdf").setBody("%PDF")
                // Pages are cached; a background refresh (If-None-Match) gets version 2, a little
                // later (/quick at once). /scores is an auto-refresh page.
                val version = if (request.getHeader("If-None-Match") == null) 1 else 2
                // E.g. the first fetch of news gets ETag "v1", a 100 ms delay and body page news
                // v1, while its revalidation gets "v2" after 200 ms; scores also gets the
                // auto-refresh headers.
                MockResponse().setHeader("Cache-Control", "max-age=600").setHeader("ETag", "\"v$version\"")
                    .apply { if (name == "scores") setHeader("X-Kurogo-Page-AutoRefresh", "1").setHeader("X-Kurogo-Page-AutoRefreshStale", "0") }
                    .setBody("<html><head><title>$name</title></head><body>page $name v$version</body></html>")
                    .setBodyDelay(if (name == "quick") 0 else 100L * version, TimeUnit.MILLISECONDS)
            }
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun launch(): KurogoContentActivity {
        ClientHolder.cache!!.evictAll() // the app's cache outlives a test
        // Waiting for v1 confirms that Home came from the network.
        return Robolectric.buildActivity(KurogoContentActivity::class.java).setup().get().also { shown("page Home v1", it) }
    }

    private fun web(activity: Activity) = views(activity).filterIsInstance<WebView>().single()

    @Test
    @Suppress("DEPRECATION")
    fun aLinkOfTheSiteOpensInTheAppAndAnyOtherOutside() {
        val activity = launch()
        val webView = web(activity)
        val client = shadowOf(webView).webViewClient
        // The client claims a site link itself and the app pushes its page.
        assertTrue(client.shouldOverrideUrlLoading(webView, site.url("/news").toString()))
        shown("page news", activity)
        eventually { views(activity).filterIsInstance<Toolbar>().single().title == "news" }
        activity.onBackPressed()
        shown("page Home", activity)

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/a"))
        // An outside link is also claimed, but it is handed to the system as an ACTION_VIEW intent
        // with the same URL.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.org/a", intent.dataString)
        // A link that no app takes leaves the page shown.
        shadowOf(app).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"))
        shown("page Home", activity)
    }

    @Test
    fun aDownloadOpensTheFileThroughTheFileProvider() {
        // FileProvider keeps its roots in a static cache; each Robolectric test has its own files dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val activity = launch()
        shadowOf(app).clearNextStartedActivities() // the permission request
        // Simulates the web view starting a download of file.pdf with its mime type and a length
        // of 4.
        shadowOf(web(activity)).downloadListener.onDownloadStart(site.url("/file.pdf").toString(), "", "", "application/pdf", 4)
        eventually(10000) { shadowOf(app).peekNextStartedActivity() != null }
        // The opened file is addressed through the package's FileProvider authority under the
        // shared path.
        assertEquals("content://${app.packageName}.FileAuthority/shared/file.pdf", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun thePageBridgeScrollsToTheTop() {
        val webView = web(launch())
        // The page bridge relies on JavaScript being enabled.
        assertTrue(webView.settings.javaScriptEnabled)
        webView.scrollTo(0, 300)
        assertEquals(300, webView.scrollY)
        (shadowOf(webView).getJavascriptInterface("KurogoDownloads") as DownloadAgent).scrollToTop()
        // The scroll may happen on a later main-thread turn, hence the wait.
        eventually { webView.scrollY == 0 }
    }

    private fun title(activity: Activity) = views(activity).filterIsInstance<Toolbar>().single().title

    @Test
    fun aRefreshedPageReplacesTheShownOneAndKeepsItsTitle() {
        val activity = launch()
        activity.viewModel.multiContentViewModel.currentWebContent.value!!.loadCurrentPage()
        // Reloading Home revalidates with If-None-Match and replaces the shown page with v2.
        shown("page Home v2", activity)
        tap(activity, site.url("/quick").toString())
        // The first tap fetches quick, which is not yet cached.
        shown("page quick v1", activity)
        activity.onBackPressed()
        shown("page Home", activity)
        tap(activity, site.url("/quick").toString())
        // The second tap shows the cached v1; the revalidation answers at once with v2, which
        // replaces it without changing the title.
        shown("page quick v2", activity)
        assertEquals("quick", title(activity))
    }

    @Test
    fun onlyTheUpdatedPageOffersReloadWhichReloadsIt() {
        val activity = launch()
        tap(activity, site.url("/scores").toString())
        // scores carries auto-refresh headers with a stale value of 0.
        shown("page scores v1", activity)
        val scores = activity.viewModel.multiContentViewModel.currentWebContent.value!!
        tap(activity, site.url("/news").toString())
        shown("page news v1", activity)
        // /scores, beneath the page shown, is refreshed: its message's Reload reloads it.
        scores.loadCurrentPage()
        val reload = activity.getString(R.string.reload)
        // Exactly one Reload view must appear; the shown news page, which is not auto-refresh,
        // adds none.
        eventually(10000) { views(activity).any { it is TextView && it.text == reload } }
        views(activity).single { it is TextView && it.text == reload }.performClick()
        activity.onBackPressed()
        // After the reload, going back shows scores at v2.
        shown("page scores v2", activity)
    }
}
