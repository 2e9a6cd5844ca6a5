/*
 * Performs a pipeline's first load by handing its first request and entry to the view model's
 * handler.
 */
package app.content

class FirstLoadJob(
    private val viewModel: MultiContentViewModel,
    private val request: ContentRequest,
    private val entry: MultiContentViewModel.PipelineEntry
) {
    suspend fun run() {
        viewModel.handleContentRequest(request, entry)
    }
}
