package app.auth

/** A page as loaded: its URL, its content, and the content type and encoding to show it with. */
class PageContent(
    @JvmField val url: String,
    @JvmField val content: String,
    @JvmField val contentType: String,
    @JvmField val encoding: String,
)
