package app.content

import android.view.View
import android.view.ViewGroup
import app.auth.ClientHolder
import app.auth.PageUpdate
import app.auth.UpdatedContentMessageRequest
import app.content.error.ContentRequestErrorHandler
import app.content.pipeline.ContentRequestPipeline
import app.content.pipeline.Pipeline
import app.content.viewmodel.ContentViewModel
import app.content.viewmodel.WebContentViewModel
import app.content.viewmodel.WebViewViewModel
import app.download.DownloadAgent
import app.message.TransientMessageHelper
import app.page.PageData
import app.page.PageNavigation
import app.page.PageSource
import app.page.PageState
import app.resources.ResourceProvider
import app.result.ContentResult
import app.state.ContentSettings
import app.theme.SiteTheme
import content.stack.ContentStack
import content.stack.ViewModelEntry
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Runs one content request in a pipeline: loads the page through the app's HTTP client (so its
 * interceptors apply) into a web view view model, shows that in the pipeline's content view model,
 * records the request as shown and in the pipeline's stack and, for the active pipeline, clears the full-screen
 * view and puts the page title in the toolbar. An entry that already holds content (the same
 * request again, or one shown in its referring entry) is shown again without loading.
 */
class ContentRequestRunner(
    private val siteTheme: Flow<SiteTheme>,
    private val cachedPageUpdates: Flow<PageUpdate>,
    private val updatedContentMessageRequests: Flow<UpdatedContentMessageRequest>,
    private val resourceProvider: ResourceProvider,
    private val transientMessageHelper: TransientMessageHelper,
    private val makeDownloadRequest: suspend (String) -> Unit,
    private val errorHandler: ContentRequestErrorHandler,
) {
    suspend fun run(
        entry: ViewModelEntry,
        contentViewModel: ContentViewModel,
        pipeline: Pipeline,
        isActivePipeline: (ContentRequestPipeline) -> Boolean,
        fullScreenViewContainer: () -> ViewGroup?,
        updateToolbar: suspend (String) -> Unit,
    ) = withContext(Dispatchers.Main) {
        val request = entry.request
        val existing = entry.viewModel as? WebContentViewModel
        val content = existing ?: createContent(entry)
        if (existing == null) {
            try {
                val page = load(request)
                if (page == null) {
                    // Handed to the app by the page interceptor, which shows it instead.
                    entry.viewModel = null
                    return@withContext
                }
                content.title = page.title ?: ""
                content.page.value = page
                content.webContent.webState.pageSource?.onboarded = true
            } catch (error: Throwable) {
                entry.viewModel = null
                throw error
            } finally {
                // The pipeline has run a request, loaded or not: opens wait for its first one.
                (pipeline as? ContentRequestPipeline)?.start()
            }
        }
        contentViewModel.content.value = content
        (pipeline as? ContentRequestPipeline)?.shown = request
        if (request.contentStackManipulation != ContentStackManipulation.None) {
            pipeline.stack.reduce(ContentStack.StackAction.PushOrReplace(request))
        }
        if (pipeline is ContentRequestPipeline && isActivePipeline(pipeline)) {
            fullScreenViewContainer()?.takeIf { it.childCount > 0 }?.run {
                removeAllViews()
                visibility = View.GONE
            }
            updateToolbar(content.title)
        }
    }

    /**
     * A web content view model for the entry, kept in the entry before its page loads.
     */
    private fun createContent(entry: ViewModelEntry): WebContentViewModel {
        val pageFlow = MutableStateFlow<PageData?>(null)
        val url = entry.request.requestParams.url
        val webViewModel = WebViewViewModel(
            entry.scope,
            PageSource(url),
            siteTheme,
            // Kept from now on, so a page refreshed before its view observes it still gets it.
            cachedPageUpdates.filter { it.source.url == url }.shareIn(entry.scope, SharingStarted.Eagerly, 1),
            // Only the messages about this page.
            updatedContentMessageRequests.filter { it == UpdatedContentMessageRequest(url) },
            resourceProvider,
            transientMessageHelper,
            { request -> send(request, pageFlow, entry.scope) },
            makeDownloadRequest,
            { DownloadAgent(it, entry.scope) },
        )
        webViewModel.pageState.value = PageState(pageFlow)
        return WebContentViewModel(webViewModel, pageFlow).also { entry.viewModel = it }
    }

    /**
     * Loads a request sent by the web view (a reload) into its page flow; a failure is reported.
     */
    private fun send(request: ContentRequest, pageFlow: MutableStateFlow<PageData?>, scope: CoroutineScope): ContentResult {
        scope.launch {
            try {
                load(request)?.let { pageFlow.value = it }
            } catch (error: Throwable) {
                errorHandler.report(error, request)
            }
        }
        return ContentResult.Pending(pageFlow.value?.title ?: "", request, ContentSettings())
    }

    /** The request's page; null when the page interceptor handed it to the app (code 603). */
    private suspend fun load(request: ContentRequest): PageData? = withContext(Dispatchers.IO) {
        val httpRequest = Request.Builder().url(request.requestParams.url).build()
        ClientHolder.client.newCall(httpRequest).execute().use { response ->
            if (response.code == 603) return@withContext null
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${httpRequest.url}")
            val html = response.body?.string() ?: ""
            val url = response.request.url.toString()
            val title = TITLE.find(html)?.groupValues?.get(1)?.trim()
            PageData(url, title, PageNavigation.Url(url), html)
        }
    }

    private companion object {
        val TITLE = Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    }
}
