/*
 * Maps a content request state to a Pending or Ready ContentResult, using an empty title for null,
 * the request built from contentId and the current settings, then submits the result to the
 * content sink.
 */
package app.content

import app.result.ContentResult
import app.state.ContentRequestState
import app.state.StateStatus

class ContentRequestCoroutine(private val initializer: ContentInitializer) {
    suspend operator fun invoke(it: ContentRequestState, contentId: String) {
                val content = when (it.status) {
                    StateStatus.Pending -> ContentResult.Pending(
                        it.title ?: "",
                        initializer.toContentRequest(contentId),
                        initializer.settings.current()
                    )

                    StateStatus.Ready -> ContentResult.Ready(
                        it.title ?: "",
                        initializer.toContentRequest(contentId),
                        initializer.settings.current()
                    )
                }

                // A null enabled setting is submitted as false, and settings.current() is read
                // again here, separately from the copy stored in the result.
                initializer.contentSink.submit(content, initializer.settings.current().enabled ?: false)
    }
}
