package app.content

import android.os.Looper
import links.KgoUrlCreator
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Helpers shared by the content tests. */
object ContentTestSupport {
    /** Sets the site up at [appUrl] and returns it. */
    fun site(appUrl: String = "http://site.test/app/"): String = appUrl.also { KgoUrlCreator.init(it, "com.test") }

    fun request(url: String): ContentRequest = ContentRequest.createFromUrl(url)!!

    /** Runs the main looper until [done] holds (work on other threads may post back to it). */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("condition not met in time")
            Thread.sleep(10)
        }
    }
}
