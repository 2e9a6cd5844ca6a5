package activity

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * When the layout changes, check to see whether web views have been found.
 * If they have, cancel this listener and resume the continuation.
 */
internal class WebViewLayoutListener(
    val finder: WebViewFinder,
    val rootView: ViewGroup,
    val continuation: CancellableContinuation<Collection<WebView>>
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Searches the whole root on each layout change and does nothing until at least one web
        // view exists.
        val webViews = finder.findWebViews(rootView)
        if (webViews.isNotEmpty()) {
            // Removed before resuming so a later layout pass cannot resume the continuation twice,
            // which would throw.
            rootView.removeOnLayoutChangeListener(this)
            continuation.resume(webViews)
        }
    }
}
