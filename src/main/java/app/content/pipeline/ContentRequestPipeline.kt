package app.content.pipeline

import app.content.ContentRequest
import content.stack.ContentStack
import content.stack.ViewModelLookup
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import navigation.ContentStackResolver

/**
 * A pipeline whose request flow keeps the latest request it was given (its first one is loaded
 * when the pipelines are published) and whose stack's removed entries leave the lookup, which
 * cancels their scopes. [shown] is the request whose content the pipeline shows.
 */
class ContentRequestPipeline(
    scope: CoroutineScope,
    lookup: ViewModelLookup,
    resolver: ContentStackResolver = ContentStackResolver(),
) : Pipeline {
    private val requests = MutableSharedFlow<ContentRequest>(replay = 1, extraBufferCapacity = 16)
    override val config = Pipeline.Config(requests)
    override val stack = ContentStack(scope, resolver)
    var shown: ContentRequest? = null

    /** Completed once the pipeline has run its first request. */
    val started = CompletableDeferred<Unit>()

    /**
     * Marks the first request as run: opens waiting for the pipeline go ahead, and the request is
     * no longer replayed, so later collectors get only requests given from now on.
     */
    fun start() {
        if (started.complete(Unit)) requests.resetReplayCache()
    }

    init {
        scope.launch {
            stack.stack.collect { state ->
                lookup.removeAll(state.removed - listOfNotNull(state.currentEntry))
            }
        }
    }

    fun open(request: ContentRequest) {
        requests.tryEmit(request)
    }
}
