/*
 * Exercises a WebViewViewModel whose page source is the site's page URL. Its send callback records
 * each ContentRequest and answers Pending, its download callback records URLs, and its bridge
 * factory makes a DownloadAgent. The tests load the page, feed page updates and updated-content
 * messages through shared flows, and check what is sent, downloaded or shown.
 */
package app.content

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.auth.PageContent
import app.auth.PageKey
import app.auth.PageUpdate
import app.auth.UpdatedContentMessageRequest
import app.content.ContentTestSupport.site
import app.content.viewmodel.WebViewViewModel
import app.download.DownloadAgent
import app.message.TransientMessageHelper
import app.page.PageSource
import app.resources.ResourceProvider
import app.result.ContentResult
import app.state.ContentSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewViewModelTest {
    private val app = site()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val pageUpdates = MutableSharedFlow<PageUpdate>()
    private val messages = MutableSharedFlow<UpdatedContentMessageRequest>()
    private val sent = mutableListOf<ContentRequest>()
    private val downloads = mutableListOf<String>()
    private val web = WebViewViewModel(
        scope, PageSource("${app}page"), emptyFlow(), pageUpdates, messages,
        ResourceProvider(activity), TransientMessageHelper { activity.findViewById(android.R.id.content) },
        { sent += it; ContentResult.Pending("", it, ContentSettings()) }, { downloads += it }, { DownloadAgent(it, scope) },
    ).apply { contentState.observeForever { } }

    @After
    fun tearDown() = scope.cancel()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The scope dispatches on the main looper, so the emission only runs once the looper is idled.
     */
    private fun emit(block: suspend () -> Unit) {
        scope.launch { block() }
        idle()
    }

    /**
     * Depth-first search for a TextView with exactly this text.
     */
    private fun find(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun loadCurrentPageSendsTheRequestWithItsBridgeWhichDownloadsLinks() {
        web.loadCurrentPage()
        assertEquals(true, web.loading.value)
        val request = sent.single()
        assertEquals("${app}page", request.kgoUrl.fullUrl())
        assertEquals("${app}page", request.requestParams.url)
        (request.javaScriptWebBridge as DownloadAgent).download("${app}file.pdf")
        idle()
        assertEquals(listOf("${app}file.pdf"), downloads)
    }

    @Test
    fun onlyPageUpdatesForItsSourceReachIt() {
        // Idle first so the view model's collectors subscribe. These shared flows have no replay,
        // so values emitted earlier would be lost.
        idle()
        // An update with another key and URL leaves contentState unset. The next one, for the
        // page's URL, is delivered.
        emit { pageUpdates.emit(PageUpdate(PageKey("Other source"), PageContent("${app}other", "", "text/html", "utf-8"))) }
        assertEquals(null, web.contentState.value)
        emit { pageUpdates.emit(PageUpdate(PageKey("Updated"), PageContent("${app}page", "", "text/html", "utf-8"))) }
        assertEquals("${app}page", (web.contentState.value!!.take() as PageUpdate).source.url)
    }

    @Test
    fun updatedContentMessageOffersReloadWhichReloads() {
        idle()
        emit { messages.emit(UpdatedContentMessageRequest(app)) }
        // The message is shown in the activity's content view with a Reload action.
        val reload = find(activity.window.decorView, "Reload")!!
        reload.performClick()
        idle()
        // Reload sends one request for the page's own URL, not the message's URL.
        assertEquals(listOf("${app}page"), sent.map { it.requestParams.url })
    }
}
