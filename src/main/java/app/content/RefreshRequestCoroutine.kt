/*
 * Reloads the current page, doing nothing when no web content is current.
 */
package app.content

class RefreshRequestCoroutine(private val viewModel: MultiContentViewModel) {
    suspend operator fun invoke(it: Unit) {
        viewModel.currentWebContent.value?.loadCurrentPage()
    }
}
