package urls

import android.net.Uri

/**
 * A URL as the app sees it: the URL string it was made from, its full (absolute) form, the page
 * it shows (the full URL without the fragment), and its place in the site's navigation.
 *
 * A URL names its navigation parent with the query parameter [PARENT_PARAMETER]; the root page
 * is its own parent.
 */
open class KgoUrl(val url: String) {

    /** The absolute form of the URL, or null when it has none. */
    open fun fullUrl(): String? = url.takeIf { Uri.parse(it).scheme != null }

    fun urlString(): String? = fullUrl()

    fun getUrlString(): String? = fullUrl()

    /** The full URL without its fragment. */
    fun getPageUrl(): String? = fullUrl()?.substringBefore('#')

    fun debugUrlString(): String? = fullUrl() ?: url

    fun getFragment(): String? = fullUrl()?.let { Uri.parse(it).fragment }

    /** What image loaders and intents take. */
    val uri: Uri get() = Uri.parse(fullUrl() ?: url)

    /** The root page: the URL with no path below its root. */
    open fun isRoot(): Boolean = fullUrl()?.let { Uri.parse(it).path.isNullOrEmpty() || Uri.parse(it).path == "/" } ?: false

    fun hasNavigationParent(): Boolean = navigationParentParameter() != null

    /** The page URL of the navigation parent; the root page is its own parent. */
    fun navigationParent(): String? {
        val parent = navigationParentParameter() ?: return if (isRoot()) getPageUrl() else null
        val base = fullUrl() ?: return parent
        return java.net.URI(base).resolve(parent).toString()
    }

    private fun navigationParentParameter(): String? =
        fullUrl()?.let { Uri.parse(it).getQueryParameter(PARENT_PARAMETER) }?.takeIf { it.isNotEmpty() }

    override fun equals(other: Any?): Boolean =
        other is KgoUrl && other.javaClass == javaClass && other.debugUrlString() == debugUrlString()

    override fun hashCode(): Int = debugUrlString().hashCode()

    override fun toString(): String = debugUrlString() ?: url

    companion object {
        const val PARENT_PARAMETER = "_kgoparent"
    }
}
