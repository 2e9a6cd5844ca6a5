package app.dependencies

import app.content.ActivityState
import app.content.ConnectivityMessageViewModel
import app.content.MultiContentViewModel
import app.content.viewmodel.ScreenViewModel
import app.content.PageStateStore
import app.content.SiteConfig
import app.content.ContentRequest
import content.stack.ContentStack
import urls.KgoUrl

/**
 * The content screen's view models as the dependencies hand them on. The screen builds them from
 * the dependencies on first use (see EntryPointDependenciesImpl's contentScreen).
 */
interface ContentScreen {
    val activityState: ActivityState
    val pageState: PageStateStore
    val siteConfig: SiteConfig
    val connectivityMessageViewModel: ConnectivityMessageViewModel
    val multiContentViewModel: MultiContentViewModel
    val screenViewModel: ScreenViewModel

    /** The stack of the pipeline in front; null while the screen shows none. */
    fun activeStack(): ContentStack?

    /**
     * Shows the request in the pipeline in front, or at this tab index (selecting that tab when
     * [select] is set): requests are loaded one at a time, in the order given, and only a loaded
     * page goes on the stack.
     */
    fun open(request: ContentRequest)

    fun openAt(index: Int, request: ContentRequest, select: Boolean)

    /** Opens an app link (an intent's URL) in the tab it belongs to. */
    fun openAppLink(url: KgoUrl, request: ContentRequest)
}
