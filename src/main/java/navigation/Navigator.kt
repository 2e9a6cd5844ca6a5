package navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import urls.KurogoUrl

object Navigator {
    /**
     * Opens [url] in the app: the app's content screen (which takes VIEW intents for its URLs) is
     * brought back to the front with the URL, closing the screens above it.
     */
    @JvmStatic
    fun open(activity: Activity, url: KurogoUrl) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url.url))
            .setPackage(activity.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
    }
}
