/*
 * Loads one request for one pipeline entry through the view model's shared handler.
 */
package app.content

class PipelineItemLoader(
    private val viewModel: MultiContentViewModel,
    private val entry: MultiContentViewModel.PipelineEntry
) {
    suspend fun load(item: ContentRequest) {
        viewModel.handleContentRequest(item, entry)
    }
}
