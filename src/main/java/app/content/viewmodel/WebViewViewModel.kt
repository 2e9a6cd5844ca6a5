/*
 * Drives a web page view by tracking the current page, a loading flag, a title and page updates
 * for this page's source URL. loadCurrentPage builds a content request for the current or source
 * URL and hands it to the request sender. The first init collector clears loading once a non-null
 * page arrives. Updated-content requests show a reload message whose action calls loadCurrentPage
 * again, which dismisses that message first. Equality and hashing depend only on the page source.
 */
package app.content.viewmodel

import android.webkit.WebChromeClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.auth.PageUpdate
import app.auth.RequestParams
import app.auth.UpdatedContentMessageRequest
import app.content.ContentRequest
import app.navbar.UiEventFlowAdapter
import app.message.TransientMessageHandle
import app.message.TransientMessageHelper
import app.message.TransientMessageHelper.TransientMessage
import app.message.TransientMessageHelper.TransientMessageAction
import app.message.TransientMessageHelper.TransientMessageType
import app.page.PageData
import app.page.PageNavigation
import app.page.PageSource
import app.page.PageState
import app.page.WebState
import com.blackboard.mosaic.acuau.R
import app.base.BaseViewModel
import app.error.ErrorState
import links.KgoUrlCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.result.ContentResult
import app.download.DownloadAgent
import app.download.NavigationState
import app.resources.ResourceProvider
import app.theme.SiteTheme

class WebViewViewModel(
    private val scope: CoroutineScope,
    private val pageSource: PageSource,
    siteTheme: Flow<SiteTheme>,
    // Page Updates Flow
    cachedPageUpdates: Flow<PageUpdate>,
    private val updatedContentMessageRequests: Flow<UpdatedContentMessageRequest>,
    private val resourceProvider: ResourceProvider,
    private val transientMessageHelper: TransientMessageHelper,
    private val requestSender: (ContentRequest) -> ContentResult,
    val downloadRequester: suspend (String) -> Unit,
    val downloadAgentFactory: (WebViewViewModel) -> DownloadAgent
) : BaseViewModel(R.layout.web_view_view_model) {

    private var retryCount = 0
    /**
     * Handle of the reload message last shown; null until the first updated-content request
     * arrives.
     */
    private var transientMessage: TransientMessageHandle? = null

    val pageState = MutableLiveData<PageState>()
    val webState = WebState(pageSource)

    private val webChromeClient = MutableLiveData<WebChromeClient>()

    val siteThemeLive: LiveData<SiteTheme> = siteTheme.asLiveData()

    private val errorState = MutableLiveData<ErrorState>()
    private val navigationState = MutableLiveData<NavigationState>()

    /**
     * Follows whichever PageState was set last, swapping to its page flow, so there is no page
     * until pageState gets a value.
     */
    private val currentPage: LiveData<PageData?> = pageState.switchMap { it.pageFlow.asLiveData() }

    val currentUrl: LiveData<PageNavigation> = currentPage.map { it?.navigation ?: PageNavigation.None }

    val loading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = loading

    // Only updates whose source URL matches this page's source
    private val pageUpdates = cachedPageUpdates.filter { update -> update.source.url == pageSource.url }
    val contentState = UiEventFlowAdapter(pageUpdates).asLiveData()
    private val contentMessages = UiEventFlowAdapter(pageUpdates.map { update -> update.request.baseUrl }).asLiveData()

    /**
     * Takes the current page's title, or empty when there is none, and is overwritten by a
     * matching update's base URL whenever take() yields one.
     */
    private val title = MediatorLiveData<String>().apply {
        addSource(currentPage) { pageData -> value = pageData?.title ?: "" }
        addSource(contentMessages) { oneShot -> oneShot.take()?.let { value = it.toString() } }
    }

    val scrollToTopRequests = MutableSharedFlow<Unit>()

    val scrollToTopState = UiEventFlowAdapter(scrollToTopRequests).asLiveData()

    val reloading = MutableLiveData(true)

    fun loadCurrentPage() {
        loading.value = true

        // Dismiss the "Reload" message
        transientMessage?.dismiss()

        // Prefers the loaded page's URL, so a reload requests the page now shown rather than the
        // starting one.
        val url = currentPage.value?.url ?: pageSource.url

        val kgoUrl = KgoUrlCreator.create(url)

        // Each request gets a new download agent, built from this view model, as its JavaScript
        // bridge.
        val request = kgoUrl?.let { notNullKgoUrl ->
            val requestParams = RequestParams(url)
            val downloadAgent = downloadAgentFactory(this)
            ContentRequest(
                notNullKgoUrl,
                requestParams,
                javaScriptWebBridge = downloadAgent
            )
        } ?: run {
            // No request can be made, so nothing will end the loading.
            loading.value = false
            return
        }

        // The returned result is ignored; loading is cleared later by the currentPage collector in
        // the first init block.
        requestSender(request)
    }

    /**
     * Runs the download in the view model's scope, so the handler returns at once.
     */
    val urlClickHandler: (String) -> Unit = { url: String ->
        scope.launch {
            downloadRequester(url)
        }
    }

    /**
     * Equal only for the same class with an equal page source; all other state is ignored, and
     * hashCode matches this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WebViewViewModel

        if (pageSource != other.pageSource) return false

        return true
    }

    override fun hashCode(): Int {
        return pageSource.hashCode()
    }

    init {
        scope.launch {
            currentPage.asFlow().collect { pageData ->
                withContext(Dispatchers.Main) {
                    // A null page leaves loading unchanged; LiveData values must be set on the
                    // main thread, hence the Main dispatcher.
                    pageData?.let { loading.value = false }
                }
            }
        }
    }

    init {
        scope.launch {
            updatedContentMessageRequests.collect { updatedContentMessageRequest ->
                val reloadAction = TransientMessageAction(resourceProvider.getString(R.string.reload)) { loadCurrentPage() }
                val transientMessage = TransientMessage(resourceProvider.getString(R.string.updateScreen), false, TransientMessageType.Info, reloadAction)
                // Only the latest handle is kept, so loadCurrentPage dismisses just the most
                // recent message.
                this@WebViewViewModel.transientMessage = transientMessageHelper.show(transientMessage)
            }
        }
    }

}
