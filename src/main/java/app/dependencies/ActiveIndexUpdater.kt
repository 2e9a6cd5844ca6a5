package app.dependencies

import app.content.ContentQueue

/**
 * Updater for the active content queue index.
 * Single Responsibility: Updates the queue's active content position
 */
class ActiveIndexUpdater(
    private val target: ContentQueue
) : (Int) -> Unit {

    override fun invoke(newIndex: Int) {
        // The index is forwarded unchanged, with no range check here.
        target.updateActiveIndex(newIndex)
    }
}
