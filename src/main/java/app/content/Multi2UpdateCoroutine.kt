package app.content

import app.base.BaseViewModel

class Multi2UpdateCoroutine(private val multi2: MultiContentViewModel) {
    suspend operator fun invoke(it: BaseViewModel) {
        // An out-of-range index gives null, which counts as no active pipeline.
        val current =
            multi2.pipelines.getOrNull(multi2.pipelineState.value.index)

        // Without an active pipeline, reload the current page once its page source is onboarded.
        if (!(current != null && current.active)) {
            multi2.currentWebContent.value?.apply {
                // A null page source counts as not onboarded.
                if (webState.pageSource?.onboarded == true) {
                    loadCurrentPage()
                }
            }
        }
    }
}
