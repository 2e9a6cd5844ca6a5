package welbemex.kurogo.content

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import app.dependencies.eventually
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import viewtree.findAllViews

/** Serves [answer] on this machine as the site that the app starts with. */
fun serveSite(answer: (RecordedRequest) -> MockResponse) = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = answer(request)
    }
    start()
    SiteApplication.siteUrl = url("/").toString()
}

fun views(activity: Activity) = (activity.window.decorView as ViewGroup).findAllViews { true }

/** Waits until a web view of the activity shows [text]. */
fun shown(text: String, activity: Activity) = eventually(10000) {
    views(activity).any { it is WebView && shadowOf(it).lastLoadDataWithBaseURL?.data?.contains(text) == true }
}

/** Taps a link to [url] in the page shown: the web view's own client takes it. */
@Suppress("DEPRECATION")
fun tap(activity: Activity, url: String) =
    views(activity).filterIsInstance<WebView>().single().let { shadowOf(it).webViewClient.shouldOverrideUrlLoading(it, url) }
