package app.download

import android.webkit.JavascriptInterface
import app.content.viewmodel.RequestDownloadLambda
import app.content.viewmodel.ScrollToTopLambda
import app.content.viewmodel.WebViewViewModel
import app.webbridge.JavaScriptWebBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The JavaScript bridge of a web page: the page asks it to download a link or to scroll to the top.
 * Two agents of the same view model and scope are equal.
 */
data class DownloadAgent(
    private val webViewModel: WebViewViewModel,
    private val scope: CoroutineScope,
) : JavaScriptWebBridge {
    override val bridgeName: String get() = "KurogoDownloads"

    @JavascriptInterface
    fun download(url: String) {
        scope.launch { RequestDownloadLambda(webViewModel, url)() }
    }

    @JavascriptInterface
    fun scrollToTop() {
        scope.launch { ScrollToTopLambda(webViewModel)() }
    }
}
