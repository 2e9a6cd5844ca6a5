package app.content

/**
 * The content shown when the user menu is built: the request of the current page, if any.
 */
data class ContentState(val request: ContentRequest?)
