package app.auth

/**
 * Where background refreshes are published: auto-refresh pages send only an updated-content
 * message, all other pages the whole update.
 */
class PageChannels(
    @JvmField val contentUpdates: (UpdatedContentMessageRequest) -> Unit,
    @JvmField val pageUpdates: (PageUpdate) -> Unit,
)
