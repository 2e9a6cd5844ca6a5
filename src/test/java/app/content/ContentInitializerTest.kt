/*
 * Drives ContentInitializer over a two-pipeline ContentGraph against the loopback site, recording
 * handler calls in calls and submitted results in results. The first test wraps it in Multi to
 * give each tab a screen config, move the selection and route an app link to the tab whose URL it
 * falls under. The second feeds dataState values and checks which handler calls and results
 * follow.
 */
package app.content

import android.content.Context
import api.LoginApiResponse
import app.content.ContentTestSupport.request
import app.content.ContentTestSupport.site
import app.content.ContentTestSupport.title
import app.dependencies.eventually
import app.result.ContentResult
import app.state.ContentRequestState
import app.state.ContentSettings
import app.state.StateStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import screens.ScreenConfig
import screens.ScreenConfig.ScreenUrl
import urls.KgoUrl

@RunWith(RobolectricTestRunner::class)
class ContentInitializerTest {
    private val server = ContentTestSupport.server()
    private val app = site(server.url("/app/").toString())
    private val graph = ContentGraph(count = 2)
    private val calls = mutableListOf<String>()
    private val results = mutableListOf<Pair<ContentResult, Boolean>>()
    /**
     * Arguments in order: refresh records "refresh", settings are returned as enabled, and each
     * result is stored with its enabled flag.
     */
    private val initializer = ContentInitializer(
        graph.scope, graph.tabbed, graph.queue, ContentInitializer.Services(),
        { calls += "refresh" }, { ContentSettings(enabled = true) }, { result, enabled -> results += result to enabled },
        object : ContentInitializer.ContentHandler {
            override fun restoreContent() { calls += "restore" }
            override fun setRequest(request: ContentRequest) { calls += "set ${request.kgoUrl}" }
            override fun clearContent() { calls += "clear" }
        },
        object : ContentInitializer.LoginRepository {
            override val context: Context = RuntimeEnvironment.getApplication()
            override val knownHosts = emptySet<String>()
            override val scope: CoroutineScope = graph.scope
            override fun applyLogin(response: LoginApiResponse) {}
            override suspend fun storeLogin(response: LoginApiResponse) {}
        },
    )

    @After
    fun tearDown() {
        graph.scope.cancel()
        server.shutdown()
    }

    @Test
    fun tabsLoadTheirConfigsAndSelectAndAppLinksOpenInTheirTab() {
        // initialize publishes the pipelines asynchronously, so the test waits for both before
        // handing over configs.
        graph.multi.initialize()
        eventually { graph.multi.pipelines.size == 2 }
        val multi = Multi(initializer)
        val configs = listOf(ScreenConfig(ScreenUrl(app, "page")), ScreenConfig(ScreenUrl("${app}news", "none")))
        // Configs map to pipelines by position, and the second argument selects tab 1.
        graph.scope.launch { multi.updateConfigs(configs, 1) }
        // The server titles /app/ as "Home" and any other path by its name.
        eventually { title(graph.multi.pipelines[0]) == "Home" && title(graph.multi.pipelines[1]) == "news" }
        eventually { graph.tabbed.selectedIndex.value == 1 }

        graph.scope.launch { multi.updateActiveIndex(0, true) }
        eventually { graph.state.value.index == 0 && graph.tabbed.selectedIndex.value == 0 }

        // news/today falls under the second config's URL, so it opens in tab 1 and that tab is
        // selected.
        AppLinkHandler(graph.scope, multi, graph.queue).handle(KgoUrl("${app}news/today"), request("${app}news/today"))
        eventually { graph.state.value.index == 1 && title(graph.multi.pipelines[1]) == "news/today" }
    }

    @Test
    fun contentStateRestoresTheRequestAndSubmitsItsResult() {
        initializer.start("${app}a")
        // A Pending state with a title and URL makes the initializer refresh, restore and set a
        // request for that URL.
        initializer.services.dataState.value = ContentRequestState(StateStatus.Pending, "A", "${app}a")
        eventually { results.isNotEmpty() }
        // Compared as sets, so the order of these calls is not part of the check.
        assertEquals(setOf("refresh", "restore", "set ${app}a"), calls.toSet())
        assertEquals(ContentResult.Pending("A", request("${app}a"), ContentSettings(true)) to true, results.single())

        calls.clear()
        // Ready with no URL clears the content and still submits a result, with an empty title.
        initializer.services.dataState.value = ContentRequestState(StateStatus.Ready, null, null)
        eventually { results.size == 2 }
        assertEquals(setOf("refresh", "clear"), calls.toSet())
        assertEquals("", results.last().first.title)
    }
}
