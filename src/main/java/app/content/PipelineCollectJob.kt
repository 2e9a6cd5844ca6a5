/*
 * Loads a pipeline again each time its request flow emits a request equal to the one used for its
 * first load.
 */
package app.content

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter

class PipelineCollectJob(
    private val request: ContentRequest,
    private val viewModel: MultiContentViewModel,
    private val entry: MultiContentViewModel.PipelineEntry
) {
    suspend fun run() {
        val source = entry.pipeline.config.requestFlow
        val mapper = PipelineItemMapper(request)
        val loader = PipelineItemLoader(viewModel, entry)
        // Matching requests are handled one at a time, and collect suspends until the request flow
        // completes.
        source.filter { mapper.matches(it) }
            .collect { loader.load(it) }
    }
}
