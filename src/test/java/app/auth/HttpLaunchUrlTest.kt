/*
 * Checks how LaunchUrlSource picks between the KurogoURL in the bundle and the one saved in
 * preferences.
 */
package app.auth

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** LaunchUrlSource picks the bundled KurogoURL or the saved one. */
@RunWith(RobolectricTestRunner::class)
class HttpLaunchUrlTest {
    @Test
    fun aNewBundledUrlWinsOtherwiseTheSavedOne() {
        // Uses its own "launch" preferences file, so values saved by other tests do not get in the
        // way.
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("launch", 0)
        fun launch(url: String) = LaunchUrlSource(Bundle().apply { putString("KurogoURL", url) }, preferences).contentSource.url
        // With nothing saved, the bundled URL is used.
        assertEquals("http://a/", launch("http://a/"))
        preferences.edit().putString("KurogoURL", "http://saved/").apply()
        // Once a URL is saved, the same bundled URL as before gives way to the saved one. A
        // different bundled URL b wins instead.
        assertEquals("http://saved/", launch("http://a/"))
        assertEquals("http://b/", launch("http://b/"))
    }
}
