/*
 * Runs the launcher activity against a site under Robolectric with native graphics. The main
 * looper is driven until a WebView has received page data. The toolbar title, base URL and page
 * contents are then printed, and the decor view is drawn to a PNG. The site URL is fixed once per
 * class before the activity starts, either from a system property or from a local MockWebServer.
 */
package run

import android.graphics.Bitmap
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import viewtree.findAllViews
import welbemex.kurogo.content.KurogoContentActivity
import welbemex.kurogo.content.SiteApplication
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the app the way its host does: the launcher activity against a site, then prints what the
 * screen shows and writes a screenshot to target/app-run.png. The site is the URL given as
 * -Dsite=...; without one, a sample site is served on this machine. Not a test: run it with
 * `mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false [-Dsite=URL]`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SiteApplication::class, qualifiers = "w411dp-h731dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    companion object {
        /**
         * The server is started only when no site property is given.
         */
        private val sample = MockWebServer()

        @BeforeClass
        @JvmStatic
        fun site() {
            // The system property takes precedence; otherwise the server is started and its root
            // URL is used.
            SiteApplication.siteUrl = System.getProperty("site") ?: sample.run {
                // Every request gets the same HTML page, whatever its path.
                dispatcher = object : Dispatcher() {
                    override fun dispatch(request: RecordedRequest) = MockResponse()
                        .setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<html><head><title>Sample site</title></head><body><h1>Welcome</h1></body></html>")
                }
                start()
                url("/").toString()
            }
        }
    }

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(KurogoContentActivity::class.java).setup().get()
        val root = activity.window.decorView
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20)
        var page: String? = null
        // The looper is idled in 100 ms steps until some WebView's last loadDataWithBaseURL
        // carries data, or until the 20 s deadline. After a timeout `page` stays null and is
        // printed as such.
        while (page == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            page = (root as android.view.ViewGroup).findAllViews { it is WebView }
                .firstNotNullOfOrNull { shadowOf(it as WebView).lastLoadDataWithBaseURL?.data }
        }
        // There may be no Toolbar, so the title prints as null.
        val toolbar = (root as android.view.ViewGroup).findAllViews { it is Toolbar }.firstOrNull() as Toolbar?
        println("Toolbar title: ${toolbar?.title}")
        println("Current URL: ${root.findAllViews { it is WebView }.firstNotNullOfOrNull { shadowOf(it as WebView).lastLoadDataWithBaseURL?.baseUrl }}")
        println("Content loaded: $page")
        // The bitmap takes the decor view's laid-out size, which the qualifiers fix. createBitmap
        // throws on a zero width or height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        // The path is relative to the working directory, and its target folder must already exist.
        File("target/app-run.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/app-run.png")
    }
}
