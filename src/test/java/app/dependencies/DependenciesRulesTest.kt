/*
 * Robolectric tests of the rules in three entry-point paths: clearing data when the stored site
 * list cannot be parsed, applying login responses of each type, and the buttons of the
 * internet-required dialog. Login handling runs through the initializer of ContentScreenModels
 * built over the shared dependencies. It is checked through the stored session host, the login
 * guard, known hosts and login status.
 */
package app.dependencies

import android.app.AlertDialog
import android.content.DialogInterface
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import android.app.KeyguardManager
import api.LoginApiResponse
import app.content.initializeLoginCollector
import login.StoredLogins
import org.junit.Assert.assertNull
import welbemex.kurogo.content.ContentScreenModels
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
        // With unparseable site ids no site can be listed, so global preferences are cleared while
        // s1's entry survives. The defaults' KurogoURL is still removed later.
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
        val initializer = ContentScreenModels(deps).initializer
        fun login(type: Int, saves: Boolean) = LoginApiResponse("WWW.Site.Example.", type, saves, "t$type", "http://localhost/app")
        fun session() = PreferenceStore.getAppPreferences().getString(StoredLogins.SESSION_HOST, null)
        // Clearing the app preferences removes the session host so the next case starts logged
        // out.
        fun forget() = PreferenceStore.getAppPreferences().edit().clear().commit()

        // Type 2 is applied whatever the lock screen; the guard is released and the app URL set.
        initializer.loginGuard.lock()
        initializer.initializeLoginCollector(login(2, true))
        assertEquals("www.site.example", session())
        assertFalse(initializer.loginGuard.isLocked)
        assertEquals("http://localhost/app", initializer.appKurogoUrl?.url)
        assertTrue(deps.getLoginStatus().isLoggedIn())
        forget()

        // Without a secure lock screen nothing else is applied; with one, a login that keeps no
        // credentials is applied and one that keeps them is stored under its host.
        initializer.initializeLoginCollector(login(1, false))
        assertNull(session())
        // Marking the keyguard secure is what lets type-1 logins be applied from here on.
        shadowOf(deps.context.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        initializer.initializeLoginCollector(login(1, false))
        assertEquals("www.site.example", session())
        assertTrue(initializer.loginRepository.knownHosts.isEmpty())
        initializer.initializeLoginCollector(login(1, true))
        // Storing a login that keeps credentials completes asynchronously, so the known hosts are
        // polled.
        eventually { initializer.loginRepository.knownHosts == setOf("www.site.example") }

        // A type-0 response ends the login applied above.
        initializer.initializeLoginCollector(login(0, true))
        assertFalse(deps.getLoginStatus().isLoggedIn())
    }

    @Test
    fun requireInternetDialogButtons() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = AlertDialog.Builder(activity).setMessage("m").create().apply { show() }

        // Kind 0 with the positive button starts the system settings screen and leaves the dialog
        // showing.
        DialogButtonListener(activity, 0).onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertTrue(dialog.isShowing)

        // Kind 1 with the negative button only dismisses the dialog.
        DialogButtonListener(activity, 1).onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
        assertFalse(dialog.isShowing)
    }
}
