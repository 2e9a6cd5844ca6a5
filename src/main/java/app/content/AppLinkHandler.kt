package app.content

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import urls.KgoUrl

/**
 * Opens an app link in the tab it belongs to: the tab whose URL is the link's page or the closest
 * one above it, else the active tab.
 */
class AppLinkHandler(
    private val scope: CoroutineScope,
    private val multi: Multi,
    queue: ContentQueue,
) {
    fun interface ItemUpdater {
        fun update(index: Int, request: ContentRequest)
    }

    fun interface IndexPublisher {
        fun publish(index: Int)
    }

    val itemUpdater = ItemUpdater { index, request -> queue.openAt(index, request, false) }
    val indexPublisher = IndexPublisher { queue.updateActiveIndex(it) }

    fun resolve(kgoUrl: KgoUrl): Int {
        val state = multi.currentState.value
        val page = kgoUrl.getPageUrl() ?: return state.index
        val index = state.configs.indices.filter { index ->
            state.configs[index].kgoUrl?.getPageUrl()?.let { page == it || page.startsWith(it.trimEnd('/') + "/") } == true
        }.maxByOrNull { state.configs[it].kgoUrl?.getPageUrl()?.length ?: 0 } ?: -1
        return if (index >= 0) index else state.index
    }

    fun handle(kgoUrl: KgoUrl, request: ContentRequest): Job = scope.launch { handleAppLinkCoroutine(kgoUrl, request) }
}
