package app.dependencies

import android.app.AlertDialog
import android.content.DialogInterface
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import api.LoginApiResponse
import hosts.normalizeHost
import kotlinx.coroutines.runBlocking
import login.LoginCallbacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import preferences.PreferenceStore

@RunWith(RobolectricTestRunner::class)
class DependenciesRulesTest {

    @Test
    fun clearAllDataWithAMalformedSiteListKeepsSitePreferences() {
        val deps = dependencies()
        PreferenceStore.siteIdsList = "{not json"
        PreferenceStore.getGlobalPreferences().edit().putString("k", "v").commit()
        PreferenceStore.getSitePreferences("s1")!!.edit().putString("k", "v").commit()
        val defaults = PreferenceManager.getDefaultSharedPreferences(deps.context)
        defaults.edit().putString("KurogoURL", "http://other/").commit()

        deps.resetSession()

        assertTrue(PreferenceStore.getGlobalPreferences().all.isEmpty())
        assertEquals("v", PreferenceStore.getSitePreferences("s1")!!.getString("k", null))
        eventually { !defaults.contains("KurogoURL") }
    }

    @Test
    fun loginResponsesOfEachKind() {
        val deps = dependencies()
        val handled = mutableListOf<Int>()
        fun login(type: Int, token: String?) = LoginApiResponse("WWW.Site.Example.", type, true, token, "http://localhost/app")

        LoginCallbacks.dispatch(login(0, null)) { handled += 0; assertFalse(deps.getLoginStatus().isLoggedIn()) }
        assertFalse(deps.getLoginStatus().isLoggedIn())
        LoginCallbacks.dispatch(login(1, "t1")) { handled += 1 }
        assertTrue(deps.getLoginStatus().isLoggedIn())
        LoginCallbacks.dispatch(login(2, "t2")) { handled += 2 }
        assertTrue(deps.getLoginStatus().isLoggedIn())

        assertEquals(listOf(0, 1, 2), handled)
        assertEquals("t2", runBlocking { deps.tokenGetter.getToken() })
        assertEquals("www.site.example", normalizeHost(login(1, null).host))
        assertEquals("site.example", normalizeHost("https://Site.Example:8443/path"))
    }

    @Test
    fun requireInternetDialogButtons() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = AlertDialog.Builder(activity).setMessage("m").create().apply { show() }

        DialogButtonListener(activity, 0).onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertTrue(dialog.isShowing)

        DialogButtonListener(activity, 1).onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
        assertFalse(dialog.isShowing)
    }
}
