package urls

import android.net.Uri

/**
 * A URL seen relative to the configured app URL and site (base) URL.
 *
 * A relative URL is resolved against the base URL; a `kgo:` URL names a path of the app. Its type
 * is "api" for the site's API (`/rest/` or `/api/`), "app" under the app URL, "site" elsewhere on
 * the site, and "external" for everything else.
 */
class KurogoUrl(
    url: String,
    private val appUrl: (() -> String)?,
    private val baseUrl: (() -> String)?,
    private val applicationId: (() -> String)?,
) : KgoUrl(url) {

    override fun fullUrl(): String? {
        val uri = Uri.parse(url)
        return when {
            uri.scheme == KGO_SCHEME -> appUrl?.invoke()?.let { resolve(it, (uri.host ?: "") + (uri.encodedPath ?: "") + query(uri)) }
            uri.scheme != null -> url
            url.isBlank() -> null
            else -> baseUrl?.invoke()?.let { resolve(it, url) }
        }
    }

    override fun isRoot(): Boolean {
        val full = getPageUrl() ?: return false
        val app = appUrl?.invoke()
        return if (app != null && full.startsWith(origin(app))) full.trimEnd('/') == app.trimEnd('/') else super.isRoot()
    }

    fun getUrlType(): String {
        val full = fullUrl() ?: return TYPE_EXTERNAL
        val base = baseUrl?.invoke()
        val app = appUrl?.invoke()
        return when {
            base != null && sameSite(full, base) && isApiPath(Uri.parse(full).path) -> TYPE_API
            app != null && full.startsWith(app.trimEnd('/')) && sameSite(full, app) -> TYPE_APP
            base != null && sameSite(full, base) -> TYPE_SITE
            app != null && sameSite(full, app) -> TYPE_SITE
            else -> TYPE_EXTERNAL
        }
    }

    fun isType(type: String): Boolean = getUrlType() == type

    fun isInternal(): Boolean = !isType(TYPE_EXTERNAL)

    /** The URL to load: the full URL for this application. */
    fun toUrl(): String? = fullUrl()

    fun getApplicationId(): String? = applicationId?.invoke()

    private fun query(uri: Uri) = uri.encodedQuery?.let { "?$it" } ?: ""

    companion object {
        const val KGO_SCHEME = "kgo"
        const val TYPE_API = "api"
        const val TYPE_APP = "app"
        const val TYPE_SITE = "site"
        const val TYPE_EXTERNAL = "external"

        private fun resolve(base: String, relative: String): String =
            java.net.URI(if (base.endsWith("/")) base else "$base/").resolve(relative.removePrefix("/").let {
                if (relative.startsWith("/")) relative else it
            }).toString()

        private fun origin(url: String): String = Uri.parse(url).let { "${it.scheme}://${it.encodedAuthority}" }

        private fun sameSite(url: String, other: String): Boolean =
            Uri.parse(url).let { u -> Uri.parse(other).let { o -> u.scheme.equals(o.scheme, true) && u.encodedAuthority.equals(o.encodedAuthority, true) } }

        private fun isApiPath(path: String?): Boolean =
            path != null && (path.startsWith("/rest/") || path.startsWith("/api/"))
    }
}
