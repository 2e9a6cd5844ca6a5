/*
 * Robolectric tests of QRScannerActivity across its scan results. The activity starts the SCAN
 * intent for a result, which `receiveResult` answers. The tests then check how the scanned text is
 * handled: returned as JSON to a plugin caller, opened as an app URL, handed to another app, or
 * shown in a rescan dialog. A cancelled scan is checked too.
 */
package com.welbemex.qrscanner

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.blackboard.mosaic.acuau.R
import links.KgoUrlCreator
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The external barcode scanner app is stood in for by the package manager and activity results. */
@RunWith(RobolectricTestRunner::class)
class QRScannerActivityTest {
    private val scannerApp = ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity")

    /**
     * Registering an activity with the SCAN filter gives the scan intent somewhere to resolve. The
     * base URL init lets scanned addresses under it count as app links.
     */
    @Before
    fun installScanner() {
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packageManager.addActivityIfNotPresent(scannerApp)
        packageManager.addIntentFilterForActivity(scannerApp,
            IntentFilter("com.google.zxing.client.android.SCAN").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        KgoUrlCreator.init("http://localhost/app/", "app")
    }

    private fun start(intent: Intent = Intent()): Pair<QRScannerActivity, Intent> {
        val activity = Robolectric.buildActivity(QRScannerActivity::class.java, intent).setup().get()
        val scan = shadowOf(activity).nextStartedActivityForResult
        // Every scan, including each rescan, is started with this request code.
        assertEquals(49374, scan.requestCode)
        return activity to scan.intent
    }

    private fun scanned(activity: QRScannerActivity, scan: Intent, contents: String?) {
        // Null contents stand for a cancelled scan: RESULT_CANCELED with no data.
        val data = contents?.let { Intent().putExtra("SCAN_RESULT", it).putExtra("SCAN_RESULT_FORMAT", "QR_CODE") }
        shadowOf(activity).receiveResult(scan, if (contents == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        // Idling runs whatever the result handler posted to the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun scanOf(contents: String): QRScannerActivity = start().let { (activity, scan) -> scanned(activity, scan, contents); activity }

    @Test
    fun pluginScanReturnsTheContents() {
        // With the plugin flag set, the scanned text is returned to the caller instead of being
        // opened.
        val (activity, scan) = start(Intent().putExtra("webbridge.plugin.did_invoke", true))
        assertEquals("com.google.zxing.client.android.SCAN", scan.action)
        assertEquals(scannerApp.packageName, scan.`package`)
        assertEquals(activity.getString(R.string.help_text), scan.getStringExtra("PROMPT_MESSAGE"))

        scanned(activity, scan, "ABC-123")

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result is a JSON string under "webbridge.plugin.result_data", with the scanned text
        // under "data".
        val result = JSONObject(shadowOf(activity).resultIntent.getStringExtra("webbridge.plugin.result_data")!!)
        assertEquals("ABC-123", result.getString("data"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun scannedUrlsOpenInTheAppOrOutside() {
        // An app URL opens in this package. browserType=appModal is removed, id=7 is kept, and
        // _kgourl_nativebrowser=internal is appended.
        val inApp = scanOf("http://localhost/app/news?browserType=appModal&id=7")
        val open = shadowOf(inApp).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(inApp.packageName, open.`package`)
        assertEquals("http://localhost/app/news?id=7&_kgourl_nativebrowser=internal", open.dataString)
        assertEquals(Activity.RESULT_OK, shadowOf(inApp).resultCode)

        // A mailto code opens with no package set, so any app may handle it, and the activity
        // finishes.
        val mail = scanOf("mailto:someone@example.com")
        val outside = shadowOf(mail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertNull(outside.`package`)
        assertEquals("mailto:someone@example.com", outside.dataString)
        assertTrue(mail.isFinishing)
    }

    @Test
    fun codesThatCannotBeOpenedShowADialogThatRescans() {
        // With activity checking on, starting an intent that nothing handles fails, so even mailto
        // cannot open. Both codes fall through to the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        for (code in listOf("mailto:someone@example.com", "Just some text")) {
            val activity = scanOf(code)
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(code, shadowOf(dialog).message.toString())
            assertFalse(activity.isFinishing)

            // The positive button dismisses the dialog and starts a new scan for result.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isShowing)
            assertEquals(49374, shadowOf(activity).nextStartedActivityForResult.requestCode)
        }
    }

    @Test
    fun cancelledScanToastsAndFinishes() {
        val (activity, scan) = start()
        scanned(activity, scan, null)

        // Cancelling shows the platform's cancel string as a toast before finishing with
        // RESULT_CANCELED.
        assertEquals(activity.getString(android.R.string.cancel), ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
