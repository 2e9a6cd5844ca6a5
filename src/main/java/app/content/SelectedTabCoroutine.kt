package app.content

import app.base.BaseViewModel

class SelectedTabCoroutine(private val viewModel: MultiContentViewModel) {
    suspend operator fun invoke(it: BaseViewModel) {
        // An out-of-range index gives null, which counts as no active pipeline.
        val current =
            viewModel.pipelines.getOrNull(viewModel.pipelineState.value.index)

        // Without an active pipeline, reload the current page once its page source is onboarded.
        if (!(current != null && current.active)) {
            viewModel.currentWebContent.value?.apply {
                // A null page source counts as not onboarded.
                if (webState.pageSource?.onboarded == true) {
                    loadCurrentPage()
                }
            }
        }
    }
}
