/*
 * Sends one scroll-to-top request into the web view model's request stream each time it is
 * invoked.
 */
package app.content.viewmodel

class ScrollToTopLambda(
    private val webViewModel: WebViewViewModel
) {
    suspend operator fun invoke() {
        webViewModel.scrollToTopRequests.emit(Unit)
    }
}
