package welbemex.kurogo.content

import android.content.pm.PackageManager
import androidx.preference.PreferenceManager
import com.squareup.picasso.Picasso
import welbemex.kurogo.application.KurogoApplication

/**
 * The app as runs and tests start it: before the app's own start, the site URL (a server on this
 * machine) becomes the saved KurogoURL setting, which LaunchUrlSource prefers once the bundled URL
 * has been seen.
 */
class SiteApplication : KurogoApplication() {
    override fun onCreate() {
        val bundled = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString("KurogoURL")
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putString("launch_url", bundled).putString("KurogoURL", siteUrl).commit()
        // Each start is a new process: the app sets its own Picasso (an earlier test's has stopped).
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }

    companion object {
        var siteUrl = ""
    }
}
