package navigation

import app.content.ContentRequest
import app.dependencies.NavigationState
import kotlinx.coroutines.CoroutineScope
import urls.KurogoUrl

/**
 * The app's navigation: opens the content that intents and menu events ask for, on [scope].
 */
class NavigationMenu(
    @JvmField val scope: CoroutineScope,
    private val navigationState: NavigationState
) {

    /** Opens the request made from an intent's URL, in the tab the URL belongs to. */
    fun processIntentComponents(url: KurogoUrl, request: ContentRequest) {
        navigationState.openAppLink(url, request)
    }
}
