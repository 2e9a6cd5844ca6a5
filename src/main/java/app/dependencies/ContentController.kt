package app.dependencies

import app.content.ContentRequest
import content.stack.ContentStack

/**
 * One content area: active while it has a stack; showing a request pushes it onto that stack and
 * reset pops every entry.
 */
class ContentController(private val stack: () -> ContentStack?) {

    fun isActive(): Boolean = stack() != null

    fun show(request: ContentRequest) {
        stack()?.reduce(ContentStack.StackAction.PushOrReplace(request))
    }

    fun reset() {
        stack()?.let { current ->
            repeat(current.entries.value.size) { current.reduce(ContentStack.StackAction.ClearStack) }
        }
    }
}
