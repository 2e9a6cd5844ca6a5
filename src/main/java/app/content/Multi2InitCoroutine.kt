package app.content

class Multi2InitCoroutine(private val multi2: MultiContentViewModel) {
    suspend operator fun invoke(value: Int) {
        // Passes the value on to the tabbed content pipeline controller.
        multi2.tabbedContentViewModel.pipelineController.update(value)
    }
}
