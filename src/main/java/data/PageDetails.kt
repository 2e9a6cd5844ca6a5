package data

import okhttp3.Response
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * What the site says about a page in its X-Kurogo-Page-* headers: [value] holds each of them by
 * its lowercased name after the prefix (first value only). [key] is the page key the site gives,
 * or the URL the details are stored under; [autoRefresh] is set by X-Kurogo-Page-AutoRefresh.
 */
class PageDetails(@JvmField val key: String, @JvmField val value: Map<String, String>) {
    @JvmField
    val autoRefresh: Boolean = value["autorefresh"].let { it == "1" || it.equals("true", ignoreCase = true) }

    companion object {
        private const val PREFIX = "x-kurogo-page-"

        /** The details last stored for each page URL. */
        @JvmField
        val byKey: MutableMap<String, PageDetails> = ConcurrentHashMap()

        @JvmStatic
        @JvmOverloads
        fun fromHeaders(headers: Map<String, List<String>>, url: String = ""): PageDetails {
            val values = headers.mapKeys { it.key.lowercase(Locale.ENGLISH) }
                .filter { it.key.startsWith(PREFIX) && it.value.isNotEmpty() }
                .map { it.key.removePrefix(PREFIX) to it.value.first() }
                .toMap()
            return PageDetails(values["key"] ?: url, values)
        }

        /** Keeps the details of [response] under [url]. */
        @JvmStatic
        fun store(response: Response, url: String) {
            byKey[url] = fromHeaders(response.headers.toMultimap(), url)
        }
    }
}
