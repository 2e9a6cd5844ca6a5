/*
 * Replaces the view model's pipelines with fresh entries built from the target, starts their
 * loading in the background and points the tabbed view at the new entries.
 */
package app.content

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PipelineUpdater(
    private val viewModel: MultiContentViewModel,
    private val pipelineTarget: PipelineTarget
) {
    suspend fun onUpdatePipelines(owner: CoroutineScope) {
        // Lookups left over from the old pipelines are cleared before the new entries are built.
        viewModel.contentRequestViewModelLookup.clear()
        val list = pipelineTarget.pipelines.map { shell ->
            MultiContentViewModel.PipelineEntry(shell, PipelineViewModel())
        }
        viewModel.pipelines = list
        // Loading is launched rather than awaited, so the tabs are set up straight away.
        owner.launch { PipelineLoadScope(list, viewModel).run(this) }
        val tab = viewModel.tabbedContentViewModel
        tab.tabs.value = list.map { it.vm }
        tab.selectedIndex.value = 0
        tab.selectedIndex.value = pipelineTarget.index
    }
}
