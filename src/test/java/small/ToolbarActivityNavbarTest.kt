/*
 * Exercises the activity monitor, the web view layout listener, the toolbar view model and the
 * navbar background under Robolectric, using real activities and views. Each test instance builds
 * one ActivityLifecycleMonitor, builds an ActivityOrientationLocker on it and registers the
 * monitor with the application, so every activity a test builds is reported to it. Image tests
 * serve a tiny PNG from MockWebServer through Picasso and poll with waitFor, which advances the
 * main looper's virtual clock between reads. Coroutine tests start collectors and waiters
 * UNDISPATCHED so they are subscribed before the activity events they observe.
 */
package small

import activity.ActivityLifecycleMonitor
import activity.ActivityOrientationLocker
import activity.UntrackedActivity
import activity.WebViewFinder
import activity.WebViewLayoutListener
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.menu.*
import app.navbar.NavbarBackground
import com.blackboard.mosaic.acuau.R
import com.squareup.picasso.Picasso
import content.stack.ContentStack
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineStart.UNDISPATCHED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.yield
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import page.PageTitle
import urls.KgoUrl
import welbemex.kurogo.views.Toolbar

@RunWith(RobolectricTestRunner::class)
class ToolbarActivityNavbarTest {
    /**
     * Implements the UntrackedActivity marker; the first test expects the monitor to ignore it, so
     * building one leaves currentActivity null.
     */
    class Untracked : AppCompatActivity(), UntrackedActivity

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The locker is not kept by the test; its effect is checked through requestedOrientation
     * below.
     */
    private val monitor = ActivityLifecycleMonitor().also {
        ActivityOrientationLocker(it)
        app.registerActivityLifecycleCallbacks(it)
    }

    /**
     * Creates, starts and resumes a plain AppCompatActivity, so the monitor sees it as started and
     * in the foreground.
     */
    private fun build() = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    /**
     * Returns the first non-null value of read, polling at most 500 times; each round moves the
     * main looper on by 50 ms virtual time and sleeps 10 ms real time, so it gives up after 25 s
     * virtual and at least 5 s real.
     */
    private fun <T> waitFor(read: () -> T?): T {
        repeat(500) {
            // Picasso batches its results with a delay on the (virtual) clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The inline repeat lets this return leave waitFor directly.
            read()?.let { return it }
            // The real sleep gives work off the main thread, such as Picasso's fetch, time to
            // finish between polls.
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** A PNG served by a local server; the app's start sets the Picasso singleton, here the test does. */
    private fun MockWebServer.image(path: String): String {
        // Picasso.get() throws IllegalStateException when it cannot build a default instance; only
        // then is one set, because setSingletonInstance rejects a second singleton.
        try { Picasso.get() } catch (e: IllegalStateException) { Picasso.setSingletonInstance(Picasso.Builder(app).build()) }
        // A 2×2 RGB image encoded to PNG bytes, enough to decode into a BitmapDrawable.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", it) }
        // Each call queues exactly one response, which MockWebServer hands out in queue order.
        enqueue(MockResponse().setBody(Buffer().write(png.toByteArray())))
        return url(path).toString()
    }

    @Test
    fun monitorCountsStartsAndStopsWaitsForAnActivityAndLocksPhonesToPortrait() = runBlocking {
        val started = mutableListOf<AppCompatActivity>()
        val stopped = mutableListOf<AppCompatActivity>()
        // Both collectors subscribe before any activity is built; the lists record what each flow
        // delivers.
        val collectors = listOf(launchCollect(monitor.activityStartedFlow, started), launchCollect(monitor.activityStoppedFlow, stopped))
        // Goes through full setup but, being untracked, must not become current.
        Robolectric.buildActivity(Untracked::class.java).setup()
        assertNull(monitor.currentActivity)
        val first = build()
        val second = build()
        // With two resumed activities, the one built last is current.
        assertSame(second.get(), monitor.currentActivity)
        assertTrue(monitor.isActivityInForeground)
        // The default test configuration is phone-sized, so the locker forced portrait; the tablet
        // test checks the opposite.
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, first.get().requestedOrientation)
        first.pause().stop()
        assertSame(second.get(), monitor.currentActivity)
        second.pause().stop()
        // Stopping the older activity left current unchanged; stopping the last one leaves none
        // and the app out of the foreground.
        assertNull(monitor.currentActivity)
        assertFalse(monitor.isActivityInForeground)
        // The collectors run only when the test suspends here.
        yield()
        // After the yield, started holds just the first activity and stopped just the second,
        // although both activities started and stopped.
        assertEquals(listOf(first.get()), started)
        assertEquals(listOf(second.get()), stopped)

        // getActivity suspends while no tracked activity is started; UNDISPATCHED runs it up to
        // that suspension at once, so isCompleted can be checked.
        val waiting = async(start = UNDISPATCHED) { monitor.getActivity() }
        assertFalse(waiting.isCompleted)
        // Restarting the second activity resumes the waiter with it.
        second.restart()
        assertSame(second.get(), waiting.await())
        second.stop()
        val again = async(start = UNDISPATCHED) { monitor.getActivity() }
        assertFalse(again.isCompleted)
        // runBlocking waits for all child coroutines, so the pending wait and the endless
        // collectors must be cancelled for the test to end.
        again.cancel()
        collectors.forEach { it.cancel() }
    }

    /**
     * A child of the runBlocking scope, started UNDISPATCHED so it subscribes before this returns.
     */
    private fun <T> CoroutineScope.launchCollect(flow: Flow<T>, into: MutableList<T>) =
        launch(start = UNDISPATCHED) { flow.collect { into += it } }

    /**
     * The sw600dp qualifier gives a tablet-sized screen, on which the locker leaves the
     * orientation unspecified.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletsKeepTheirOrientation() {
        assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, build().get().requestedOrientation)
    }

    @Test
    fun layoutListenerResumesOnceWebViewsAreLaidOut() = runBlocking {
        val root = FrameLayout(app)
        val webView = WebView(app)
        // The block runs before the coroutine suspends, so all layouts below happen first; the
        // listener must resume the continuation with the web views it finds.
        val found = suspendCancellableCoroutine { continuation ->
            root.addOnLayoutChangeListener(WebViewLayoutListener(WebViewFinder(monitor), root, continuation))
            // No WebView exists yet; resuming here would carry none and fail the final assertion.
            root.layout(0, 0, 10, 10)
            // The WebView is nested one level down, so the finder must search deeper than root's
            // direct children.
            root.addView(FrameLayout(app).apply { addView(webView) })
            root.layout(0, 0, 20, 20)
            // A further layout must not resume again, which a continuation rejects with an
            // exception.
            root.layout(0, 0, 30, 30)
        }
        assertEquals(listOf(webView), found.toList())
    }

    @Test
    fun toolbarMenuItemsClickAndLoadTheirIcons() = MockWebServer().use { server ->
        val toolbarViewModel = ToolbarViewModel(flowOf(PageTitle("Home")), MutableLiveData(), emptyFlow())
        // Counts invocations of the item's click lambda.
        var clicks = 0
        // The icon info holds 0 and the served PNG's URL.
        toolbarViewModel.updateMenu(ToolbarMenuItem("User", ToolbarMenuItem.IconInfo(0, server.image("/icon.png"))) { clicks++ })
        val activity = build().get()
        activity.setContentView(R.layout.toolbar_view_model)
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        // The toolbar is given the current menu list directly rather than observing it.
        toolbar.setMenuItems(toolbarViewModel.menuItems.value!!)
        val item = toolbar.menu.getItem(0)
        assertEquals("User", item.title)
        // Returns true only when the item handled the action, which here runs the counter once.
        assertTrue(toolbar.menu.performIdentifierAction(item.itemId, 0))
        assertEquals(1, clicks)
        // Picasso sets the icon asynchronously; once it is a BitmapDrawable it must carry no
        // colour filter.
        assertNull(waitFor { item.icon as? BitmapDrawable }.colorFilter)
    }

    @Test
    fun externalMenuActionWinsAndNoneActionFallsBack() {
        val external = MutableLiveData<MenuAction?>()
        val toolbarViewModel = ToolbarViewModel(emptyFlow(), external, emptyFlow())
        // An empty observer keeps this derived LiveData active; navigationMenuState is read below
        // without its own observer.
        toolbarViewModel.navigationMenuVisibility.observeForever {}
        val back = DismissAction {}
        val open = NavigateAction {}
        // With no external action, the view model's own DismissAction is used.
        toolbarViewModel.menuState.value = back
        assertSame(back, toolbarViewModel.navigationMenuState.value)
        external.value = open
        toolbarViewModel.menuState.value = CustomAction {}
        // An external NavigateAction wins even after the own state changes to CustomAction.
        assertSame(open, toolbarViewModel.navigationMenuState.value)
        toolbarViewModel.menuState.value = back
        external.value = NoneAction
        // An external NoneAction falls back to the own state.
        assertSame(back, toolbarViewModel.navigationMenuState.value)
        assertEquals(true, toolbarViewModel.navigationMenuVisibility.value)
        // A null content stack hides the navigation menu.
        toolbarViewModel.updateMenu(null as ContentStack?)
        assertEquals(false, toolbarViewModel.navigationMenuVisibility.value)
    }

    @Test
    fun navigationTitleShowsWhenNoFragmentTitleIsVisible() {
        // The URL's fragment, Section, is what titleVisibility carries below.
        val toolbarViewModel = ToolbarViewModel(emptyFlow(), MutableLiveData(), flowOf(KgoUrl("http://site/page#Section")))
        toolbarViewModel.navigationTitle.observeForever {}
        toolbarViewModel.title.value = "Page"
        // With a title set and the menu visible, the fragment shows and the navigation title is
        // null; waitFor lets the URL flow be collected on the main looper.
        assertEquals("Section", waitFor { toolbarViewModel.titleVisibility.value })
        assertNull(toolbarViewModel.navigationTitle.value)
        toolbarViewModel.isMenuVisible.value = false
        assertNull(toolbarViewModel.titleVisibility.value)
        // Hiding the menu swaps them: titleVisibility becomes null and navigationTitle takes the
        // page title.
        assertEquals("Page", toolbarViewModel.navigationTitle.value)
    }

    @Test
    fun navbarBackgroundShowsOnlyOnTheSiteHome() = MockWebServer().use { server ->
        val activity = build().get()
        // NavbarBackground state is global, so this test sets every value it relies on.
        activity.setContentView(R.layout.toolbar_view_model)
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        // The drawable before any site-home image, kept for identity checks.
        val plain = toolbar.background
        NavbarBackground.showingSiteHome.value = false
        // Setting the config URL starts loading the served PNG into backgroundImage, while not on
        // the site home.
        NavbarBackground.backgroundConfig.value = KgoUrl(server.image("/background.png"))
        val bitmap = waitFor { NavbarBackground.backgroundImage.value }
        assertSame(plain, toolbar.background)
        NavbarBackground.showingSiteHome.value = true
        // On the site home the background becomes a BitmapDrawable of the same bitmap; leaving it
        // restores the original drawable object.
        assertSame(bitmap, (toolbar.background as BitmapDrawable).bitmap)
        NavbarBackground.showingSiteHome.value = false
        assertSame(plain, toolbar.background)
    }
}
