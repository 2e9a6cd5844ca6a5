package app.content

/**
 * The site's screen settings: back goes back in the active pipeline's content stack.
 */
class SiteConfig(private val queue: ContentQueue) {
    /**
     * False at the stack's root, so the activity's own back runs.
     */
    fun handleBackPressed(): Boolean = queue.goBack()
}
