package app.content

import android.content.Context
import api.LoginApiResponse
import app.content.viewmodel.TabbedContentViewModel
import app.result.ContentResult
import app.state.ContentRequestState
import app.state.ContentSettings
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import urls.KurogoUrl

/**
 * Sets up a screen's content: its tabs' contents go to [configs], the state of its content request
 * comes through [services], and a login response goes through [loginRepository].
 */
class ContentInitializer(
    val scope: CoroutineScope,
    val tabs: TabbedContentViewModel,
    val configs: ContentQueue,
    val services: Services,
    val stateHolder: StateHolder,
    val settings: Settings,
    val contentSink: ContentSink,
    val contentHandler: ContentHandler,
    val loginRepository: LoginRepository,
) {
    var loginJob: Job? = null
    val loginGuard = ReentrantLock()
    var appKurogoUrl: KurogoUrl? = null

    class Services(val dataState: MutableStateFlow<ContentRequestState?> = MutableStateFlow(null))

    fun interface StateHolder {
        suspend fun refresh()
    }

    fun interface Settings {
        fun current(): ContentSettings
    }

    fun interface ContentSink {
        fun submit(result: ContentResult, enabled: Boolean)
    }

    interface ContentHandler {
        fun restoreContent()
        fun setRequest(request: ContentRequest)
        fun clearContent()
    }

    interface LoginRepository {
        val context: Context
        val knownHosts: Set<String>
        val scope: CoroutineScope
        fun applyLogin(response: LoginApiResponse)
        suspend fun storeLogin(response: LoginApiResponse)
    }

    /**
     * The request for a content id (its URL).
     */
    fun toContentRequest(contentId: String): ContentRequest =
        ContentRequest.createFromUrl(contentId) ?: throw IllegalArgumentException("No content URL: $contentId")

    /**
     * Starts following the content's state: each state refreshes the state holder, shows or clears
     * the content and submits the content's result.
     */
    fun start(contentId: String): Job = scope.launch {
        launch { ContentInitFlowCoroutine(this@ContentInitializer)(this) }
        services.dataState.filterNotNull().collect {
            InitialContentCoroutine(this@ContentInitializer)(it)
            ContentRequestCoroutine(this@ContentInitializer)(it, contentId)
        }
    }
}
