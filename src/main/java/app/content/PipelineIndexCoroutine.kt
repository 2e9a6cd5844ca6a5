/*
 * Hands an active pipeline index to the tabbed content view model's pipeline controller.
 */
package app.content

class PipelineIndexCoroutine(private val viewModel: MultiContentViewModel) {
    suspend operator fun invoke(value: Int) {
        viewModel.tabbedContentViewModel.pipelineController.update(value)
    }
}
