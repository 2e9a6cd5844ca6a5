/*
 * Drives the app's launcher activity end to end under Robolectric, with SiteApplication pointing
 * the app at one MockWebServer started once for the class. The dispatcher maps each path to a page
 * titled by it, a Basic auth challenge, two redirects, a 404 or a counting page, so each test can
 * provoke one behaviour by opening or tapping a URL. Tests wait for page text with shown and
 * eventually, and read the app's state through the activity's dependency object: the content
 * stack, the toolbar view model and the request flow. The companion's counters are not reset
 * between tests.
 */
package welbemex.kurogo.content

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.app.AlertDialog
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.auth.HttpAuthenticator
import app.dependencies.EntryPointDependenciesImpl
import app.menu.DismissAction
import app.menu.ToolbarViewModel
import com.blackboard.mosaic.acuau.R
import app.dependencies.eventually
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit
import viewmodel.GeneralApiResponse
import welbemex.kurogo.activity.SettingsActivity
import welbemex.kurogo.cookies.AppExitCookieCleanupService
import welbemex.kurogo.fragment.SettingsFragment

/** The app from its start: the launcher activity against a site served on this machine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SiteApplication::class)
class ContentScreenTest {
    companion object {
        /**
         * Shared by every test in the class.
         */
        private lateinit var site: MockWebServer
        /**
         * Volatile because the dispatcher increments these on the server's threads while tests
         * read them on the test thread.
         */
        @Volatile private var counted = 0
        @Volatile private var gone = 0

        @BeforeClass
        @JvmStatic
        fun startSite() {
            // Started before any activity, so serveSite sets SiteApplication.siteUrl before the
            // application's onCreate reads it.
            site = serveSite { request ->
                val name = request.requestUrl!!.encodedPath.trim('/').ifEmpty { "Home" }
                // Only staff is guarded: a request without exactly these Basic credentials gets a
                // 401 whose realm, Staff, becomes the login dialog's title.
                if (name == "staff" && request.getHeader("Authorization") != okhttp3.Credentials.basic("ann", "pw")) {
                    return@serveSite MockResponse().setResponseCode(401).setHeader("WWW-Authenticate", "Basic realm=\"Staff\"")
                }
                // handoff redirects to an ordinary page, while grades redirects to /login, which
                // the link test expects on the stack.
                if (name == "handoff") return@serveSite MockResponse().setResponseCode(302).setHeader("Location", "/target")
                if (name == "grades") return@serveSite MockResponse().setResponseCode(302).setHeader("Location", "/login")
                // Each 404 increments gone, so a test can wait until every tap has reached the
                // server.
                if (name == "gone") return@serveSite MockResponse().setResponseCode(404).also { gone++ }
                // Each fetch of count gets a new number, so a reload shows as Count 1, then Count
                // 2.
                val title = if (name == "count") "Count ${++counted}" else name
                // Every page's hash is derived from its name, e.g. hash-Home for the root; slow
                // delays its body 500 ms so a later page can finish first.
                MockResponse().setHeader("X-Kurogo-Page-StateHash", "hash-$name")
                    .setBody("<html><head><title>$title</title></head><body>page $name</body></html>")
                    .setBodyDelay(if (name == "slow") 500L else 0L, TimeUnit.MILLISECONDS)
            }
        }
    }

    /**
     * Builds and resumes the launcher activity and blocks until its web view has loaded the home
     * page.
     */
    private fun launch(): ActivityController<KurogoContentActivity> =
        Robolectric.buildActivity(KurogoContentActivity::class.java).setup().also { shown("page Home", it.get()) }

    /**
     * The cast reaches the implementation's members that these tests inspect.
     */
    private fun deps(activity: KurogoContentActivity) = activity.viewModel as EntryPointDependenciesImpl

    /**
     * Sends an intent whose url extra holds an absolute URL on the site.
     */
    private fun open(activity: KurogoContentActivity, path: String) = activity.handleIntent(Intent().putExtra("url", site.url(path).toString()))

    /**
     * Paths of the first pipeline's stack, bottom to top, with the root entry as /.
     */
    private fun stackPaths(activity: KurogoContentActivity) =
        deps(activity).multiContentViewModel.pipelines[0].pipeline.stack.entries.value.map { it.kgoUrl.uri.path }

    @Test
    fun launchShowsTheSitePageAndItsTitle() {
        val activity = launch().get()
        // Exactly one toolbar exists, and its title is the page's HTML title.
        assertEquals("Home", views(activity).filterIsInstance<Toolbar>().single().title)
        // The page came through the page interceptor, whose headers listener keeps the page's hash.
        assertEquals("hash-Home", (deps(activity).getContentViewModel().generalApiResponse.value as GeneralApiResponse.Success).stateHash)
    }

    @Test
    fun intentsOpenUrlsAndBackPopsThemUntilTheRoot() {
        val controller = launch()
        val activity = controller.get()
        // An intent with neither a url extra nor data is not handled.
        assertFalse(activity.handleIntent(Intent()))
        // A VIEW intent with a data URI reaches the running activity through onNewIntent.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(site.url("/news").toString())))
        shown("page news", activity)
        activity.handleIntent(Intent().putExtra("url", site.url("/events").toString()))
        shown("page events", activity)
        open(activity, "/news")
        // Reopening /news pushes a second entry rather than reusing the first.
        eventually(10000) { stackPaths(activity) == listOf("/", "/news", "/events", "/news") }

        activity.onBackPressed()
        shown("page events", activity)
        activity.onBackPressed()
        shown("page news", activity)
        // Each back pops one entry and shows the page beneath; only back at the root finishes the
        // activity.
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        shown("page Home", activity)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aUrlGivenAtLaunchShowsAboveTheLaunchPage() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(site.url("/maps").toString()))
        // A URL in the starting intent is pushed above the home page, so back returns to Home
        // rather than finishing.
        val activity = Robolectric.buildActivity(KurogoContentActivity::class.java, intent).setup().get()
        shown("page maps", activity)
        activity.onBackPressed()
        shown("page Home", activity)
    }

    @Test
    fun intentsAndLinksAreShownInTheOrderMadeAndReplacedBindingsStopObserving() {
        val activity = launch().get()
        // The home binding is kept to check that it is released once replaced.
        val home = deps(activity).multiContentViewModel.currentWebContent.value!!
        open(activity, "/slow")
        tap(activity, site.url("/fast").toString())
        // slow is requested first and fast second; the stack keeps that order even though fast's
        // body arrives first.
        eventually(10000) { stackPaths(activity) == listOf("/", "/slow", "/fast") }
        shown("page fast", activity)
        // Once another page is current, nothing observes the home content's loading state.
        assertFalse(home.isLoading.hasObservers())
    }

    @Test
    fun aLinkThatFailsOrIsHandedToTheLoginStaysOffTheStack() {
        val activity = launch().get()
        tap(activity, site.url("/gone").toString())
        tap(activity, site.url("/gone").toString())
        // Waiting for two 404s ensures both requests completed; neither failure adds an entry.
        eventually(10000) { gone == 2 }
        assertEquals(listOf("/"), stackPaths(activity))
        tap(activity, site.url("/grades").toString())
        shown("page login", activity)
        // The grades link follows its redirect, and the stack records /login, not /grades.
        assertEquals(listOf("/", "/login"), stackPaths(activity))
        activity.onBackPressed()
        shown("page Home", activity)
    }

    @Test
    fun aHandOffIsNoFailureAndAChallengedPageAsksForTheLogin() {
        val activity = launch().get()
        open(activity, "/handoff")
        shown("page target", activity)
        // The redirect is followed without logging a line starting Content request failed.
        assertTrue(ShadowLog.getLogs().none { it.msg.startsWith("Content request failed") })

        open(activity, "/staff")
        // The 401 opens a dialog asynchronously, so the test waits for it.
        eventually(10000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Staff", shadowOf(dialog).title)
        dialog.findViewById<EditText>(R.id.auth_user_name)!!.setText("ann")
        dialog.findViewById<EditText>(R.id.auth_password)!!.setText("pw")
        // Confirming retries the request with the entered user name and password, which the server
        // accepts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shown("page staff", activity)
        // Credentials are stored under the page's URL.
        assertTrue(HttpAuthenticator.credentialsByUrl.containsKey(site.url("/staff").toString()))
    }

    @Test
    fun theToolbarOffersBackAfterTheFirstLinkAndFollowsTheTitleAfterAReload() {
        val activity = launch().get()
        // For the current screen, pageState holds the toolbar view model.
        val toolbar = deps(activity).screenViewModel.pageState.value as ToolbarViewModel
        open(activity, "/count")
        // After the first opened page, the title follows the HTML title and the menu becomes a
        // dismiss action.
        eventually(10000) { toolbar.title.value == "Count 1" && toolbar.menuState.value is DismissAction }
        deps(activity).multiContentViewModel.currentWebContent.value!!.loadCurrentPage()
        // Reloading refetches count, which the server numbers anew, and the visible toolbar
        // follows to Count 2.
        eventually(10000) { views(activity).filterIsInstance<Toolbar>().single().title == "Count 2" }
    }

    @Test
    fun offlineBarFollowsTheConnectivity() {
        val activity = launch().get()
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetwork!!
        // Captured before disconnecting so they can be restored.
        val online = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        val message = activity.getString(R.string.showing_offline_content)
        fun offlineBarShown() = views(activity).any { it is TextView && it.text == message && it.isShown }

        connectivity.setActiveNetworkInfo(null)
        // Both the shadow's active network info and every registered callback are changed, so
        // whichever the app reads reports offline.
        connectivity.networkCallbacks.forEach { it.onLost(network) }
        eventually(10000) { offlineBarShown() }

        connectivity.setActiveNetworkInfo(online)
        connectivity.networkCallbacks.forEach { it.onAvailable(network) }
        eventually(10000) { !offlineBarShown() }
    }

    @Test
    fun activityResultsReachTheActiveRequestFlow() {
        val activity = launch().get()
        val request = Intent("pick")
        activity.startActivityForResult(request, 7)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("picked", "x"))
        // The result for request code 7 is delivered through the shadow; the active request flow
        // replays exactly one result carrying that code and RESULT_OK.
        val result = deps(activity).getActiveRequestFlow().replayCache.single()
        assertEquals(7, result.requestCode)
        assertEquals(Activity.RESULT_OK, result.resultCode)
    }

    @Test
    fun notificationPermissionAskedOnceAndCookieCleanupStartedOnce() {
        val app = RuntimeEnvironment.getApplication()
        val first = launch()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(first.get()).lastRequestedPermission.requestedPermissions.toList())
        // The first launch requests only POST_NOTIFICATIONS and starts the cookie cleanup service.
        assertEquals(AppExitCookieCleanupService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // With the permission granted and the service created directly, the second launch asks
        // nothing and starts no service.
        Robolectric.buildService(AppExitCookieCleanupService::class.java).create()
        val second = launch()
        assertNull(shadowOf(second.get()).lastRequestedPermission)
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun settingsShowTheSettingsFragment() {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.settings_container) is SettingsFragment)
        controller.recreate()
        // After recreate, the restored fragment is the only SettingsFragment, with no duplicate
        // added on top.
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is SettingsFragment })
    }
}
