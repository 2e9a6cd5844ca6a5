package app.content

import content.stack.ContentStack
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Shows content requests in the pipelines of a MultiContentViewModel and keeps which pipeline is
 * active. [state] is the pipeline state the MultiContentViewModel was given.
 */
class ContentQueue(
    private val state: MutableStateFlow<PipelineState>,
    private val multi: MultiContentViewModel,
) {
    fun updateActiveIndex(index: Int) {
        state.value = PipelineState(state.value.pipelines, index)
    }

    /**
     * Shows the request in the active pipeline.
     */
    fun open(request: ContentRequest) = openAt(state.value.index, request, false)

    /** Opens are handled one at a time, in the order they are made. */
    private val opens = Mutex()

    /**
     * Shows the request in the pipeline at [index], and makes that pipeline active when [select]
     * is set. The request is shown once the pipeline has run its first request.
     */
    fun openAt(index: Int, request: ContentRequest, select: Boolean) {
        val pipeline = state.value.pipelines.getOrNull(index) ?: return
        multi.mainScope.launch {
            opens.withLock {
                pipeline.started.await()
                multi.pipelines.firstOrNull { it.pipeline === pipeline }?.let { multi.handleContentRequest(request, it) }
            }
        }
        if (select) updateActiveIndex(index)
    }

    /**
     * Sets the content of the pipeline at [index]: shown now when [refresh] is set and the pipeline
     * has started, else kept as the pipeline's latest request (before it starts, its first one).
     */
    fun set(index: Int, request: ContentRequest, refresh: Boolean) {
        val pipeline = state.value.pipelines.getOrNull(index) ?: return
        if (refresh && pipeline.started.isCompleted) openAt(index, request, false) else pipeline.open(request)
    }

    /**
     * Goes back in the active pipeline's stack, which then shows the entry beneath; false at its
     * root.
     */
    fun goBack(): Boolean = activeStack()?.goBack() ?: false

    /** The stack of the active pipeline: its entries are the pages shown in it. */
    fun activeStack(): ContentStack? = state.value.activePipeline()?.stack
}
