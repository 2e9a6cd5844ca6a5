package app.auth

/** A page refreshed in the background: the page it updates and its new content. */
data class PageUpdate(val request: PageKey, val source: PageContent)
