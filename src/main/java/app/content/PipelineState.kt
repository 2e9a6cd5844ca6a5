package app.content

import app.content.pipeline.ContentRequestPipeline

/**
 * The pipelines shown as tabs and the index of the active one (-1 for none).
 */
data class PipelineState(val pipelines: List<ContentRequestPipeline>, val index: Int) {
    fun activePipeline(): ContentRequestPipeline? = pipelines.getOrNull(index)
}
