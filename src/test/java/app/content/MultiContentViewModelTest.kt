/*
 * Runs MultiContentViewModel over a one-pipeline ContentGraph against the loopback site.
 * Initializing publishes the pipeline as the single tab, loads its request, takes the toolbar
 * title from the page and empties the full-screen view, and a refresh emission fetches the page
 * again. The second test reports a failed request, then pushes entries and walks back through them
 * with SiteConfig's back handling.
 */
package app.content

import app.content.ContentTestSupport.request
import app.content.ContentTestSupport.site
import app.content.ContentTestSupport.title
import app.dependencies.eventually
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.content.viewmodel.WebContentViewModel
import com.blackboard.mosaic.acuau.R
import org.robolectric.Robolectric
import content.stack.ContentStack
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MultiContentViewModelTest {
    private val server = ContentTestSupport.server()
    private val app = site(server.url("/app/").toString())
    private val graph = ContentGraph()

    @After
    fun tearDown() {
        graph.scope.cancel()
        server.shutdown()
    }

    @Test
    fun initializePublishesAndLoadsThePipelinesAndRefreshReloads() {
        // An activity whose full-screen container holds a child and is visible, registered with
        // the monitor, so the clearing done on initialize can be observed.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContentView(R.layout.screen_view_model)
        val fullScreen = activity.findViewById<ViewGroup>(R.id.screen_view_model_custom_view)!!
        fullScreen.addView(View(activity))
        fullScreen.visibility = View.VISIBLE
        graph.monitor.onActivityCreated(activity, null)
        // Opened before initialize, so the pipeline already has its request.
        graph.pipelines[0].open(request(app))
        graph.multi.initialize()
        eventually { graph.toolbar.title.value == "Home" }
        val tab = graph.tabbed.tabs.value!!.single()
        assertSame(tab, graph.multi.pipelines.single().vm)
        val content = (tab as PipelineViewModel).content.value as WebContentViewModel
        // Becomes the web content of the tab's content view model once it has loaded.
        eventually { graph.multi.currentWebContent.value === content.webContent }
        assertEquals("/app/", server.takeRequest().path)
        assertEquals(0, fullScreen.childCount)
        assertEquals(View.GONE, fullScreen.visibility)

        // emit suspends, so it is launched on the graph's scope.
        graph.scope.launch { graph.refresh.emit(Unit) }
        eventually { server.requestCount == 2 }
        assertEquals("/app/", server.takeRequest().path)
    }

    @Test
    fun failedRequestIsReportedAndThePipelineShowsPushedEntriesAndGoesBack() {
        graph.pipelines[0].open(request(app))
        graph.multi.initialize()
        eventually { graph.toolbar.title.value == "Home" }
        val siteConfig = SiteConfig(graph.queue)

        // The server answers /app/broken with 500, and the failure shows up only as a log entry.
        graph.queue.open(request("${app}broken"))
        eventually { ShadowLog.getLogs().any { it.msg.startsWith("Content request failed") } }
        graph.queue.open(request("${app}a"))
        eventually { graph.toolbar.title.value == "a" }
        graph.pipelines[0].stack.reduce(ContentStack.StackAction.PushOrReplace(request("${app}b")))
        // Three entries: root, a and b. The broken request was not kept on the stack.
        eventually { graph.toolbar.title.value == "b" && graph.pipelines[0].stack.size.value == 3 }

        // Returns true while there is an entry to go back to.
        assertTrue(siteConfig.handleBackPressed())
        eventually { graph.toolbar.title.value == "a" }
        assertTrue(siteConfig.handleBackPressed())
        eventually { graph.toolbar.title.value == "Home" && graph.pipelines[0].stack.size.value == 1 }
        assertEquals("Home", title(graph.multi.pipelines[0]))
        assertFalse(siteConfig.handleBackPressed())
        // One request each for Home, broken, a and b, so going back did not fetch again.
        assertEquals(4, server.requestCount)
    }
}
