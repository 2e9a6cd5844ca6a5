package app.content.pipeline

import app.content.ContentRequest
import content.stack.ContentStack
import kotlinx.coroutines.flow.Flow

/**
 * A line of content shown in one tab: the requests it is given and the stack of what it showed.
 */
interface Pipeline {
    val config: Config
    val stack: ContentStack

    class Config(val requestFlow: Flow<ContentRequest>)
}
