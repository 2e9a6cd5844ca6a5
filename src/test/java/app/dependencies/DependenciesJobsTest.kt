/*
 * Robolectric tests that build EntryPointDependenciesImpl through the shared `dependencies` helper
 * and drive one handler or job at a time. The handlers run from a joined PageRequestInterceptor,
 * from `resetSession`, from the online flow or from the location factory. Each result is read back
 * from a TestScreen's stacks, from preferences, from dialogs or from the content view model.
 * Effects that land later are polled with `eventually`, which idles the main looper between
 * checks.
 */
package app.dependencies

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import app.auth.AuthRequest
import app.auth.ClientHolder
import app.auth.PageRequestInterceptor
import app.auth.UpdatedContentMessageRequest
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import links.KgoUrlCreator
import location.LocationRequestConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import preferences.PreferenceStore
import viewmodel.GeneralApiResponse

@RunWith(RobolectricTestRunner::class)
class DependenciesJobsTest {

    @Test
    fun loginRedirectShowsTheLoginRequest() {
        val screen = TestScreen()
        val interceptor = PageRequestInterceptor()
        dependencies(screen).joinInterceptor(interceptor)

        // `loginListener` is read only after `joinInterceptor`, and `!!` fails the test if that
        // call left it null.
        interceptor.loginListener!!.invoke(KgoUrlCreator.create("http://localhost/login?return=1")!!)

        // TestScreen sends plain opens to stack 0, so the request pushed last is that stack's
        // final entry.
        val shown = screen.stacks[0].entries.value.last()
        assertTrue(shown.requestParams is AuthRequest)
        assertEquals("http://localhost/login?return=1", shown.requestParams.url)
    }

    @Test
    fun clearAllDataClearsPreferencesCookiesThenAppConfig() {
        val screen = TestScreen()
        val deps = dependencies(screen)
        PreferenceStore.getGlobalPreferences().edit().putString("k", "v").commit()
        PreferenceStore.getAppPreferences().edit().putString("k", "v").commit()
        PreferenceStore.getSitePreferences("s1")!!.edit().putString("k", "v").commit()
        val defaults = PreferenceManager.getDefaultSharedPreferences(deps.context)
        defaults.edit().putString("KurogoURL", "http://other/").putString("SiteIdsList", "{\"s1\":{}}").commit()
        screen.stacks[0].reduce(content.stack.ContentStack.StackAction.PushOrReplace(
            app.content.ContentRequest.createFromUrl("http://localhost/page")!!))
        // With the cached list cleared, the s1 site is listed only in the SiteIdsList entry of the
        // defaults written above.
        PreferenceStore.siteIdsList = null

        // Everything asserted right after this call is cleared synchronously. The defaults'
        // KurogoURL goes only after a later asynchronous step, hence the polling.
        deps.resetSession()

        assertTrue(PreferenceStore.getGlobalPreferences().all.isEmpty())
        assertTrue(PreferenceStore.getAppPreferences().all.isEmpty())
        assertTrue(PreferenceStore.getSitePreferences("s1")!!.all.isEmpty())
        assertTrue(screen.stacks[0].entries.value.isEmpty())
        eventually { !defaults.contains("KurogoURL") }

        // With no cookie store, the web cookies alone count down to the app config.
        defaults.edit().putString("KurogoURL", "http://other/").commit()
        // The second reset must still reach the app config when there are no cookies to clear.
        ClientHolder.cookieStore = null
        deps.resetSession()
        eventually { !defaults.contains("KurogoURL") }
    }

    @Test
    fun requireInternetKeepsTheDialogUntilAvailable() {
        val online = MutableStateFlow(false)
        val deps = dependencies(online = online)
        // An activity is set up first so that the connectivity dialog has a window to appear on.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val job = deps.coroutineScope.launch { deps.internetConnectionRequirer.requireInternetConnectionWithMessage() }

        eventually { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // A MutableStateFlow does not emit a value equal to its current one, so this changes
        // nothing and the dialog must stay up through the idle.
        online.value = false
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        // Turning online true lets the suspended call return, which completes the job and
        // dismisses the dialog.
        online.value = true

        eventually { job.isCompleted }
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun locationRepositoryKeepsTheLocationForTheCacheAge() {
        val app = RuntimeEnvironment.getApplication()
        // Both location permissions are granted so that the repository may read the last known
        // fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val shadowManager = shadowOf(app.getSystemService(LocationManager::class.java))
        fun fix(latitude: Double) = Location(LocationManager.NETWORK_PROVIDER).apply { this.latitude = latitude; longitude = 2.0 }
        shadowManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(1.0))
        val deps = dependencies()

        // With a 60_000 ms cache age, a second repository from the factory still returns latitude
        // 1.0 after the fix changes to 3.0. The cached location is therefore shared across
        // repositories, and age 0 bypasses it to read 3.0.
        assertEquals(1.0, deps.locationRepositoryFactory(LocationRequestConfig(), 60_000).getLocation()!!.latitude, 0.0)
        shadowManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(3.0))
        assertEquals(1.0, deps.locationRepositoryFactory(LocationRequestConfig(), 60_000).getLocation()!!.latitude, 0.0)
        assertEquals(3.0, deps.locationRepositoryFactory(LocationRequestConfig(), 0).getLocation()!!.latitude, 0.0)
    }

    @Test
    fun handlersDoTheirStep() {
        val screen = TestScreen()
        val deps = dependencies(screen)
        val interceptor = PageRequestInterceptor()
        deps.joinInterceptor(interceptor)
        val reload = deps.coroutineScope.async { deps.reloadChannel.first() }
        // Waiting for a subscriber keeps the reload emitted by the content update below from being
        // sent before anyone collects it.
        eventually { deps.reloadChannel.subscriptionCount.value > 0 }

        // Only the state-hash header's first value reaches the response; the "Other" header leaves
        // no trace in it.
        interceptor.headersListener!!.invoke(mapOf("X-Kurogo-Page-StateHash" to listOf("s2"), "Other" to listOf("o")))
        interceptor.pageChannels!!.contentUpdates.invoke(UpdatedContentMessageRequest("http://localhost/"))
        deps.openLink(KgoUrlCreator.create("http://localhost/news#top")!!)
        // Opening at index 1 selects that tab, which is shown by `selected` becoming 1.
        deps.contentRequestHandler(1, app.content.ContentRequest.createFromUrl("http://localhost/tab")!!)

        assertEquals(GeneralApiResponse.Success(stateHash = "s2"), deps.getContentViewModel().generalApiResponse.value)
        eventually { reload.isCompleted }
        assertEquals("http://localhost/news", screen.stacks[0].entries.value.last().kgoUrl.url)
        assertEquals(1, screen.selected)
        assertEquals("http://localhost/tab", screen.stacks[1].entries.value.last().kgoUrl.url)
    }
}
