package app.result

import app.content.ContentRequest
import app.state.ContentSettings

/**
 * What a content request gave: still pending, or ready to show.
 */
sealed class ContentResult {
    abstract val title: String
    abstract val request: ContentRequest
    abstract val settings: ContentSettings

    data class Pending(override val title: String, override val request: ContentRequest, override val settings: ContentSettings) : ContentResult()
    data class Ready(override val title: String, override val request: ContentRequest, override val settings: ContentSettings) : ContentResult()
}
