package content.stack

import app.content.ContentRequest

/**
 * One state of a ContentStack: the whole stack (its last element is the current entry), the entries
 * the change removed, and what changed (1 a request was pushed, 2 the top entry was popped).
 */
data class StackState(
    val contentsChanged: Int,
    val currentEntry: ContentRequest?,
    val removed: List<ContentRequest>,
    val stack: List<ContentRequest>,
) {
    fun withRemoved(removed: List<ContentRequest>): StackState = copy(removed = removed)
}
