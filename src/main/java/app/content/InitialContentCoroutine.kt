/*
 * Restores content and sets the request only when the state is not Ready and its URL yields a
 * request; Ready states, null URLs and URLs without a full URL all clear the content.
 */
package app.content

import app.state.ContentRequestState
import app.state.StateStatus

class InitialContentCoroutine(private val initializer: ContentInitializer) {
    suspend operator fun invoke(flowValue: ContentRequestState) {
        val request = flowValue.url?.let { ContentRequest.ContentRequestFactory.createFromUrl(it) }
        if (flowValue.status != StateStatus.Ready && request != null) {
            initializer.contentHandler.restoreContent()
            initializer.contentHandler.setRequest(request)
        } else {
            initializer.contentHandler.clearContent()
        }
    }
}
