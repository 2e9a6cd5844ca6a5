package app.content

import activity.ActivityLifecycleMonitor
import androidx.lifecycle.MutableLiveData
import app.auth.ClientHolder
import app.content.error.ContentRequestErrorHandler
import app.content.pipeline.ContentRequestPipeline
import app.content.viewmodel.TabbedContentViewModel
import app.content.viewmodel.WebContentViewModel
import app.menu.ToolbarViewModel
import app.message.TransientMessageHelper
import app.resources.ResourceProvider
import content.stack.ViewModelLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import links.KgoUrlCreator
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment

/** Helpers shared by the content tests. */
object ContentTestSupport {
    /**
     * Sets the site up at [appUrl] and returns it. The app's client gets no page interceptor here:
     * its listeners come from the app's wiring, which these tests do not build.
     */
    fun site(appUrl: String = "http://site.test/app/"): String = appUrl.also {
        KgoUrlCreator.init(it, "com.test")
        ClientHolder.client = OkHttpClient()
    }

    fun request(url: String): ContentRequest = ContentRequest.createFromUrl(url)!!


    /** A site on loopback: each path under /app/ is a page titled by its name; /app/broken fails. */
    fun server(): MockWebServer = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val name = request.requestUrl!!.encodedPath.removePrefix("/app/").ifEmpty { "Home" }
                return if (name == "broken") MockResponse().setResponseCode(500)
                else MockResponse().setBody("<html><head><title>$name</title></head><body>$name</body></html>")
            }
        }
        start()
    }

    fun title(pipeline: MultiContentViewModel.PipelineEntry): String? =
        (pipeline.contentViewModel.content.value as? WebContentViewModel)?.title
}

/** The content graph as the app's start builds it, with [count] pipelines. */
class ContentGraph(count: Int = 1) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    val lookup = ViewModelLookup(scope)
    val resources = ResourceProvider(RuntimeEnvironment.getApplication())
    val messages = TransientMessageHelper { null }
    val errorHandler = ContentRequestErrorHandler(resources, messages)
    val pipelines = List(count) { ContentRequestPipeline(scope, lookup) }
    val state = MutableStateFlow(PipelineState(pipelines, 0))
    val tabbed = TabbedContentViewModel(emptyFlow())
    val toolbar = ToolbarViewModel(emptyFlow(), MutableLiveData(), emptyFlow())
    val refresh = MutableSharedFlow<Unit>()
    val runner = ContentRequestRunner(emptyFlow(), emptyFlow(), emptyFlow(), resources, messages, {}, errorHandler)
    val monitor = ActivityLifecycleMonitor()
    val multi = MultiContentViewModel(scope, state, tabbed, { toolbar }, refresh, monitor, runner, errorHandler, lookup)
    val queue = ContentQueue(state, multi)
}
