package app.content

/**
 * Hosts content that may put a view into the full-screen container.
 */
interface ContentHost {
    fun clearFullScreenView(): Boolean
}
