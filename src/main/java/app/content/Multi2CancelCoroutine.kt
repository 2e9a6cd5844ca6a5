package app.content

class Multi2CancelCoroutine(private val multi2: MultiContentViewModel) {
    suspend operator fun invoke(it: Unit) {
        // Reloads the current page. Does nothing when there is no current web content.
        multi2.currentWebContent.value?.loadCurrentPage()
    }
}
