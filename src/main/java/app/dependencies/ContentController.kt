package app.dependencies

import app.content.ContentRequest
import content.stack.ContentStack

/**
 * One content area: active while it has a stack; showing a request opens it there ([open]), and
 * reset pops every entry.
 */
class ContentController(private val stack: () -> ContentStack?, private val open: (ContentRequest) -> Unit = {}) {

    fun isActive(): Boolean = stack() != null

    fun show(request: ContentRequest) {
        if (isActive()) open(request)
    }

    fun reset() {
        stack()?.let { current ->
            repeat(current.entries.value.size) { current.reduce(ContentStack.StackAction.Pop) }
        }
    }
}
