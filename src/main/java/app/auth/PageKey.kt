package app.auth

/** Names the page an update belongs to: the key of its page details. */
data class PageKey(val baseUrl: String)
