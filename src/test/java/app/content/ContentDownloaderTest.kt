/*
 * Exercises ContentDownloader against a MockWebServer. downloadContentRequest only reports whether
 * it accepted the request; the file write, the viewer intent and any toast come later on the main
 * dispatcher, so the tests poll with eventually. A served file lands in filesDir/shared and is
 * opened through FileProvider with read permission, while a response no app can open, an error
 * status and a relative URL each take their own path.
 */
package app.content

import android.content.Intent
import androidx.core.content.FileProvider
import app.dependencies.eventually
import app.auth.RequestParams
import app.download.DownloadManagerFacade
import app.download.DownloadResultHandler
import app.snackbar.SnackbarHelper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import urls.KgoUrl

@RunWith(RobolectricTestRunner::class)
class ContentDownloaderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer().apply { start() }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val downloader = ContentDownloader(context, scope, DownloadManagerFacade(context), DownloadResultHandler(context), SnackbarHelper { null })

    init {
        // Points KgoUrlCreator at the default site and sets a plain client in ClientHolder.
        ContentTestSupport.site()
        // FileProvider keeps its roots in a static cache; each Robolectric test has its own files dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun tearDown() {
        scope.cancel()
        server.shutdown()
    }

    /**
     * Uses the server's absolute URL for the request and the bare path as its params.
     */
    private fun download(path: String) =
        downloader.downloadContentRequest(ContentRequest(KgoUrl(server.url(path).toString()), RequestParams(path)))

    @Test
    fun downloadsAndOpensTheFileThroughTheFileProvider() {
        server.enqueue(MockResponse().setHeader("Content-Type", "application/pdf").setBody("%PDF-1.4"))
        assertTrue(download("/files/report.pdf"))
        eventually { shadowOf(context).peekNextStartedActivity() != null }
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The content URI uses the package's FileAuthority and the shared path, matching the file
        // read back below.
        assertEquals("content://${context.packageName}.FileAuthority/shared/report.pdf", intent.data.toString())
        assertEquals("application/pdf", intent.type)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("%PDF-1.4", File(context.filesDir, "shared/report.pdf").readText())
    }

    @Test
    fun noAppToOpenItOrAFailedDownloadToastsAndARelativeUrlIsRefused() {
        // Makes Robolectric resolve intents against registered activities, so nothing handles the
        // unknown type and the "No app" toast is shown.
        shadowOf(context).checkActivities(true)
        server.enqueue(MockResponse().setHeader("Content-Type", "application/x-unknown").setBody("data"))
        assertTrue(download("/files/data.bin"))
        eventually { ShadowToast.getTextOfLatestToast() == "No app can open this file." }

        // A 404 is still accepted, and the failure shows only as a toast.
        server.enqueue(MockResponse().setResponseCode(404))
        assertTrue(download("/files/missing.pdf"))
        eventually { ShadowToast.getTextOfLatestToast() == "The download failed." }

        // A URL without scheme or host is refused at once, returning false.
        assertFalse(downloader.downloadContentRequest(ContentRequest(KgoUrl("files/report.pdf"), RequestParams("files/report.pdf"))))
    }
}
