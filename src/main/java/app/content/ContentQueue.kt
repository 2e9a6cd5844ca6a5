package app.content

import content.stack.ContentStack
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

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

    /**
     * Shows the request in the pipeline at [index], and makes that pipeline active when [select]
     * is set. Before the pipelines are published the request becomes the pipeline's first one.
     */
    fun openAt(index: Int, request: ContentRequest, select: Boolean) {
        val pipeline = state.value.pipelines.getOrNull(index) ?: return
        val entry = multi.pipelines.firstOrNull { it.pipeline === pipeline }
        if (entry == null) {
            pipeline.open(request)
        } else {
            multi.mainScope.launch { multi.handleContentRequest(request, entry) }
        }
        if (select) updateActiveIndex(index)
    }

    /**
     * Sets the content of the pipeline at [index]: shown now when [refresh] is set, else kept as the
     * pipeline's latest request.
     */
    fun set(index: Int, request: ContentRequest, refresh: Boolean) {
        if (refresh) openAt(index, request, false) else state.value.pipelines.getOrNull(index)?.open(request)
    }

    /**
     * Goes back in the active pipeline's stack, which then shows the entry beneath; false at its
     * root.
     */
    fun goBack(): Boolean = activeStack()?.goBack() ?: false

    /**
     * The stack of the active pipeline, and of the pipeline at [index]: a request pushed onto one
     * is shown in its pipeline.
     */
    fun activeStack(): ContentStack? = stackAt(state.value.index)

    fun stackAt(index: Int): ContentStack? = state.value.pipelines.getOrNull(index)?.stack
}
