package login

import android.net.Uri
import urls.KurogoUrl

/** Tells the site's login URLs: those with a "login" path segment. */
object LoginHelper {
    @JvmStatic
    fun isLoginUrl(url: KurogoUrl): Boolean =
        url.getPageUrl()?.let { Uri.parse(it).pathSegments.contains("login") } ?: false

    /** Login API calls get the redirect itself; login pages are handed to the app. */
    @JvmStatic
    fun keepsOriginalResponse(url: KurogoUrl): Boolean = url.isType(KurogoUrl.TYPE_API)
}
