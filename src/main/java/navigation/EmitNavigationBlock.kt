package navigation

import app.auth.RequestParams
import app.content.ContentRequest
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The coroutine block that emits [event] on [navigationMenu]: the menu opens the event's URL as a
 * content request. Java callers hand it to AppHelpers.launch; [completion] is unused (null).
 */
class EmitNavigationBlock(
    private val navigationMenu: NavigationMenu,
    private val event: NavigationItemEvent,
    @Suppress("unused") private val completion: Continuation<*>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val url = event.url
        navigationMenu.processIntentComponents(url, ContentRequest(url, RequestParams(url.urlString() ?: "")))
        return Unit
    }
}
