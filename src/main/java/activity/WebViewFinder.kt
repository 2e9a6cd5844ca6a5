/*
 * Collects the WebViews under a root ViewGroup by passing a type-check filter to findAllViews and
 * narrowing the matches to WebView.
 */
package activity

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.annotation.MainThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import viewtree.findAllViews

class WebViewFinder(
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
) {
    private val dispatcher: CoroutineScope = GlobalScope

    @MainThread
    fun findWebViews(rootView: ViewGroup): Collection<WebView> {
        return rootView.findAllViews(WebViewFilter).filterIsInstance<WebView>()
    }

    /**
     * Stateless singleton, so one instance serves every search.
     */
    object WebViewFilter : (View) -> Boolean {
        override fun invoke(view: View): Boolean {
            return view is WebView
        }
    }
}
