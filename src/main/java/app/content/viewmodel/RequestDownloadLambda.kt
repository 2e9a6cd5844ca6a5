/*
 * Binds a url to a web view model's download request, to be invoked later.
 */
package app.content.viewmodel

class RequestDownloadLambda(
    private val webViewModel: WebViewViewModel,
    private val url: String
) {
    suspend operator fun invoke() = webViewModel.downloadRequester(url)
}
