/*
 * Runs requests through the client against a mock site that answers with 401 challenges. It checks
 * how HttpAuthenticator answers them with stored credentials or with credentials from a login
 * dialog. It also checks that credentials are dropped after a failed retry and that a chain of
 * challenges stops. The dialog and toasts are posted to the main looper, so each test idles the
 * looper before looking at them.
 */
package app.auth

import android.app.AlertDialog
import android.os.Looper
import android.widget.EditText
import base.ConnectionState
import com.blackboard.mosaic.acuau.R
import com.burgstaller.okhttp.digest.Credentials
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import welbemex.kurogo.application.KurogoApplication
import java.util.concurrent.TimeUnit

/** HttpAuthenticator answering the site's challenges. */
@RunWith(RobolectricTestRunner::class)
class HttpAuthenticationTest : HttpSiteTest() {

    private val pageUrl get() = site.url("/secure").toString()

    /**
     * A 401 with a WWW-Authenticate header, such as a Basic realm "r", is what the authenticator
     * reacts to.
     */
    private fun challenge(value: String) = MockResponse().setResponseCode(401).setHeader("WWW-Authenticate", value)

    private fun get() = client.newCall(Request.Builder().url(pageUrl).build()).execute()

    /** Runs the page into its challenge, then answers the posted login dialog. */
    private fun loginThroughDialog(retryAnswer: MockResponse) {
        // The login dialog needs an activity in front, so one is built and set as the current
        // activity.
        KurogoApplication.instance.currentActivity = Robolectric.buildActivity(ConnectionState::class.java).setup().get()
        site.enqueue(challenge("Basic realm=\"r\""))
        get().use { assertEquals(401, it.code) }
        site.enqueue(retryAnswer)
        // Idling the main looper shows the dialog that was posted for the challenge.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.auth_user_name)!!.setText("ann")
        dialog.findViewById<EditText>(R.id.auth_password)!!.setText("pw")
        // The positive button takes the typed name and password and starts the retry.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Takes the challenged request off the queue, so the next takeRequest returns the retry.
        site.takeRequest()
    }

    @Test
    fun aBasicChallengeIsAnsweredWithStoredCredentials() {
        // Credentials stored for the page URL let the authenticator answer without a dialog.
        HttpAuthenticator.credentialsByUrl[pageUrl] = Credentials("ann", "pw")
        site.enqueue(challenge("Basic realm=\"r\""))
        site.enqueue(MockResponse().setBody("secret"))
        get().use { assertEquals("secret", it.body!!.string()) }
        // The first request had no credentials. The second must carry the Basic header for ann and
        // pw.
        site.takeRequest()
        assertEquals(okhttp3.Credentials.basic("ann", "pw"), site.takeRequest().getHeader("Authorization"))
    }

    @Test
    fun withoutCredentialsTheDialogStoresThemAndRetries() {
        loginThroughDialog(MockResponse().setBody("secret"))
        val retry = site.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals(okhttp3.Credentials.basic("ann", "pw"), retry.getHeader("Authorization"))
        assertEquals("ann", HttpAuthenticator.credentialsByUrl[pageUrl]!!.userName)
        // Realm credentials are keyed by the page URL, a space and the realm name.
        assertEquals("ann", HttpAuthenticator.credentialsByRealm["$pageUrl r"]!!.userName)
    }

    @Test
    fun aFailedRetryRemovesTheCredentials() {
        loginThroughDialog(challenge("Basic realm=\"r\""))
        // The retry runs off the main thread, so the test polls for up to 5 seconds for the
        // credentials to disappear.
        val deadline = System.currentTimeMillis() + 5000
        while (HttpAuthenticator.credentialsByUrl.isNotEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(HttpAuthenticator.credentialsByUrl.isEmpty() && HttpAuthenticator.credentialsByRealm.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        // After the failed retry, the auth_failed message is shown as a toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theThirdChallengeInAChainStops() {
        HttpAuthenticator.credentialsByUrl[pageUrl] = Credentials("ann", "pw")
        // Four stale Digest challenges with different nonces are queued, but the authenticator
        // gives up after the third.
        repeat(4) { site.enqueue(challenge("Digest realm=\"r\", nonce=\"n$it\", qop=\"auth\", stale=true")) }
        get().use { assertEquals(401, it.code) }
        // Only three requests reach the site, and the fourth queued challenge is never used.
        assertEquals(3, site.requestCount)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.generic_error_description), ShadowToast.getTextOfLatestToast())
    }
}
