package links

import urls.KurogoUrl

/**
 * Makes [KurogoUrl]s for the site the app is set up for. [init] must run before [create]; the
 * app's start calls it with the launch URL.
 */
object KgoUrlCreator {
    @JvmField
    var getAppUrl: (() -> String)? = null

    @JvmField
    var getBaseUrl: (() -> String)? = null

    @JvmField
    var getApplicationId: (() -> String)? = null

    /** The app URL is the launch URL; the base URL is its site (scheme, host and port). */
    @JvmStatic
    fun init(appUrl: String, applicationId: String) {
        val uri = android.net.Uri.parse(appUrl)
        val baseUrl = "${uri.scheme}://${uri.encodedAuthority}/"
        getAppUrl = { appUrl }
        getBaseUrl = { baseUrl }
        getApplicationId = { applicationId }
    }

    @JvmStatic
    fun create(url: String?): KurogoUrl? {
        val appUrl = getAppUrl
        val baseUrl = getBaseUrl
        if (appUrl == null || baseUrl == null) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        return url?.let { KurogoUrl(it, appUrl, baseUrl, getApplicationId) }
    }
}
