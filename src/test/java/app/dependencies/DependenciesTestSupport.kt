/*
 * Shared fixtures for the dependency tests. TestScreen is a ContentScreen that records opens on
 * two real ContentStacks. `dependencies` builds EntryPointDependenciesImpl on the Robolectric
 * KurogoApplication with that screen and a controllable online flow. `eventually` polls a
 * condition while driving the main looper, so work posted by the handlers gets to run.
 */
package app.dependencies

import android.os.Looper
import app.content.ActivityState
import app.content.ConnectivityMessageViewModel
import app.content.MultiContentViewModel
import app.content.viewmodel.ScreenViewModel
import app.content.PageStateStore
import app.content.SiteConfig
import app.content.ContentRequest
import content.stack.ContentStack
import urls.KgoUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import navigation.ContentStackResolver
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import welbemex.kurogo.application.KurogoApplication

/** The content screen's stacks for the handlers: one a tab, the first in front. */
class TestScreen : ContentScreen {
    /**
     * Both stacks reduce on an Unconfined scope, so a pushed request is in `entries` as soon as
     * `reduce` returns.
     */
    val stacks = List(2) { ContentStack(CoroutineScope(Dispatchers.Unconfined), ContentStackResolver()) }
    /**
     * Holds the index of the last open made with `select` set; it starts at 0.
     */
    var selected = 0
    /**
     * Members the handlers under test do not use throw, so any unexpected use fails the test.
     */
    override val activityState: ActivityState get() = throw UnsupportedOperationException()
    override val pageState: PageStateStore get() = throw UnsupportedOperationException()
    override val siteConfig: SiteConfig get() = throw UnsupportedOperationException()
    override val connectivityMessageViewModel: ConnectivityMessageViewModel get() = throw UnsupportedOperationException()
    override val multiContentViewModel: MultiContentViewModel get() = throw UnsupportedOperationException()
    override val screenViewModel: ScreenViewModel get() = throw UnsupportedOperationException()
    /**
     * Stack 0 is always the active one, whatever `selected` holds.
     */
    override fun activeStack() = stacks[0]
    override fun open(request: ContentRequest) = openAt(0, request, false)
    override fun openAt(index: Int, request: ContentRequest, select: Boolean) {
        if (select) selected = index
        stacks[index].reduce(ContentStack.StackAction.PushOrReplace(request))
    }
    /**
     * The URL is ignored; only the request is pushed onto stack 0.
     */
    override fun openAppLink(url: KgoUrl, request: ContentRequest) = stacks[0].reduce(ContentStack.StackAction.PushOrReplace(request))
}

/**
 * The application must be a KurogoApplication or the cast throws. The screen lambda returns the
 * same screen on every call, and online defaults to true so nothing waits for connectivity.
 */
fun dependencies(screen: ContentScreen = TestScreen(), online: MutableStateFlow<Boolean> = MutableStateFlow(true)) =
    (RuntimeEnvironment.getApplication() as KurogoApplication).let { EntryPointDependenciesImpl(it, it.activityMonitor, { screen }, online) }


/** Runs the main looper until [done] holds (at most [timeoutMillis]). */
fun eventually(timeoutMillis: Long = 5000, done: () -> Boolean) {
    // Each pass idles the main looper and sleeps 10 ms, so the 5000 ms default allows at most
    // about 500 passes.
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // The condition is checked once more after the loop; if it is still false, `check` throws
    // IllegalStateException.
    check(done()) { "condition not reached" }
}
