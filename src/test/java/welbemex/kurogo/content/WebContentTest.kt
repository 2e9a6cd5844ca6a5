package welbemex.kurogo.content

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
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
                if (name == "file.pdf") return@serveSite MockResponse().setHeader("Content-Type", "application/pdf").setBody("%PDF")
                // Pages are cached; a background refresh (If-None-Match) gets version 2, a little later.
                val version = if (request.getHeader("If-None-Match") == null) 1 else 2
                MockResponse().setHeader("Cache-Control", "max-age=600").setHeader("ETag", "\"v$version\"")
                    .setBody("<html><head><title>$name</title></head><body>page $name v$version</body></html>")
                    .setBodyDelay(100L * version, TimeUnit.MILLISECONDS)
            }
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun launch(): KurogoContentActivity {
        ClientHolder.cache!!.evictAll() // the app's cache outlives a test
        return Robolectric.buildActivity(KurogoContentActivity::class.java).setup().get().also { shown("page Home v1", it) }
    }

    private fun web(activity: Activity) = views(activity).filterIsInstance<WebView>().single()

    @Test
    @Suppress("DEPRECATION")
    fun aLinkOfTheSiteOpensInTheAppAndAnyOtherOutside() {
        val activity = launch()
        val webView = web(activity)
        val client = shadowOf(webView).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(webView, site.url("/news").toString()))
        shown("page news", activity)
        eventually { views(activity).filterIsInstance<Toolbar>().single().title == "news" }
        activity.onBackPressed()
        shown("page Home", activity)

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/a"))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.org/a", intent.dataString)
    }

    @Test
    fun aDownloadOpensTheFileThroughTheFileProvider() {
        // FileProvider keeps its roots in a static cache; each Robolectric test has its own files dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val activity = launch()
        shadowOf(app).clearNextStartedActivities() // the permission request
        shadowOf(web(activity)).downloadListener.onDownloadStart(site.url("/file.pdf").toString(), "", "", "application/pdf", 4)
        eventually(10000) { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("content://${app.packageName}.FileAuthority/shared/file.pdf", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun thePageBridgeScrollsToTheTop() {
        val webView = web(launch())
        assertTrue(webView.settings.javaScriptEnabled)
        webView.scrollTo(0, 300)
        assertEquals(300, webView.scrollY)
        (shadowOf(webView).getJavascriptInterface("KurogoDownloads") as DownloadAgent).scrollToTop()
        eventually { webView.scrollY == 0 }
    }

    @Test
    fun aRefreshedPageReplacesTheShownOne() {
        val activity = launch()
        activity.viewModel.multiContentViewModel.currentWebContent.value!!.loadCurrentPage()
        shown("page Home v2", activity)
    }
}
