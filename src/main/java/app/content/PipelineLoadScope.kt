/*
 * Starts each pipeline's first load in the owner scope, then launches one collector per pipeline
 * for later requests, and waits for all first loads to finish.
 */
package app.content

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class PipelineLoadScope(
    private val entries: List<MultiContentViewModel.PipelineEntry>,
    private val viewModel: MultiContentViewModel
) {
    suspend fun run(owner: CoroutineScope) {
        val firstLoads = entries.mapIndexed { index, entry ->
            val request = entry.pipeline.config.requestFlow.first()
            val load = owner.async { FirstLoadJob(viewModel, request, entry).run() }
            // the first pipeline finishes loading before the others are requested
            if (index == 0) load.await()
            request to load
        }
        // Collectors start only after every first request has been read and the first pipeline's
        // load has finished.
        entries.forEachIndexed { index, entry ->
            val request = firstLoads[index].first
            owner.launch { PipelineCollectJob(request, viewModel, entry).run() }
        }
        // Waits only on the first loads; the launched collectors keep running in the owner scope.
        firstLoads.map { it.second }.awaitAll()
    }
}
