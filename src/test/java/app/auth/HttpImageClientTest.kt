/*
 * Builds the image client and loads one image from a mock site. It checks that the request carries
 * the site headers taken from MenuManager's base URL and device ID, plus the user agent and Accept
 * header.
 */
package app.auth

import menu.MenuManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** the image client's downloader adds the site's headers. */
@RunWith(RobolectricTestRunner::class)
class HttpImageClientTest {
    @Test
    fun theDownloaderAddsTheSiteHeaders() {
        MockWebServer().use { site ->
            site.enqueue(MockResponse().setBody("not an image"))
            // The X-Kurogo headers are filled from these MenuManager globals.
            MenuManager.baseUrl = "http://site/"
            MenuManager.deviceId = "device-1"
            val picasso = HttpClientProvider().createClient()
            // Picasso's get() refuses to run on the main thread, so it runs on a separate thread.
            // runCatching swallows the decode failure, since the body is not an image.
            thread { runCatching { picasso.load(site.url("/logo.png").toString()).get() } }.join()
            val request = site.takeRequest(5, TimeUnit.SECONDS)!!
            assertEquals("http://site/", request.getHeader("X-Kurogo-BaseURL"))
            assertEquals("device-1", request.getHeader("X-Kurogo-Device"))
            // The navigation version header is always "3", whatever the other settings are.
            assertEquals("3", request.getHeader("X-Kurogo-Navigation-Version"))
            assertEquals(device.DeviceInfo.getUserAgent(), request.getHeader("User-Agent"))
            assertEquals("text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8", request.getHeader("Accept"))
        }
    }
}
