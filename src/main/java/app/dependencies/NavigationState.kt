package app.dependencies

import app.content.ContentRequest
import urls.KgoUrl

/**
 * Opens content on the content screen: in the pipeline in front, or in a given tab.
 */
class NavigationState(private val screen: () -> ContentScreen) {

    fun open(request: ContentRequest) = screen().open(request)

    /** Opens the request of an app link in the tab the link belongs to. */
    fun openAppLink(url: KgoUrl, request: ContentRequest) = screen().openAppLink(url, request)

    /** Opens the request in the tab at [index], selecting that tab first when [select] is set. */
    fun openAt(index: Int, request: ContentRequest, select: Boolean) = screen().openAt(index, request, select)
}
