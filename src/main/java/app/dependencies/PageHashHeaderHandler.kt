/*
 * Merges page hash values from HTTP response headers into the current successful API response and
 * publishes the result to the content view model. Header names are matched case-insensitively, and
 * each hash falls back to its current value when its header is absent.
 */
package app.dependencies

import viewmodel.GeneralApiResponse
import java.util.Locale

/**
 * Handler for processing page hash headers from response headers.
 * Single Responsibility: Parse and update page hash metadata
 */
class PageHashHeaderHandler(
    private val dependencies: EntryPointDependenciesImpl
) : (Map<String, List<String>>?) -> Unit {

    override fun invoke(headers: Map<String, List<String>>?) {
        // Snapshot taken before parsing; the merged response is built from this value.
        val currentResponse = dependencies.getContentViewModel().generalApiResponse.value
        val updateView = GeneralApiResponseHandler(dependencies)

        // Null headers leave the view model untouched.
        headers?.let { responseHeaders ->
            val headersToParse = setOf(
                "x-kurogo-page-statehash",
                "x-kurogo-page-navigationmenuapihash",
                "x-kurogo-page-usermenuapihash",
                "x-kurogo-page-siteconfigapihash",
                "x-kurogo-page-unreadmessagecount"
            )

            // English locale keeps lowercasing stable across device languages; if two names differ
            // only in case, one of them replaces the other.
            val lowercasedHeaders = responseHeaders.mapKeys { it.key.lowercase(Locale.ENGLISH) }

            // Only the first value of each header is kept; an empty list gives null, which falls
            // back to the current hash.
            val pageHeaders = lowercasedHeaders
                .filter { it.key in headersToParse }
                .mapValues { it.value.firstOrNull() }

            if (pageHeaders.isNotEmpty()) {
                // Example: current stateHash "a" and header "X-Kurogo-Page-StateHash: b" give
                // stateHash "b", with the other hashes and baseHash kept. A response that is not
                // Success yields null, so nothing is published.
                val updatedResponse = when (currentResponse) {
                    is GeneralApiResponse.Success ->
                        GeneralApiResponse.Success(
                            stateHash = pageHeaders["x-kurogo-page-statehash"] ?: currentResponse.stateHash,
                            baseHash = currentResponse.baseHash,
                            navigationMenuApiHash = pageHeaders["x-kurogo-page-navigationmenuapihash"] ?: currentResponse.navigationMenuApiHash,
                            userMenuApiHash = pageHeaders["x-kurogo-page-usermenuapihash"] ?: currentResponse.userMenuApiHash,
                            siteConfigApiHash = pageHeaders["x-kurogo-page-siteconfigapihash"] ?: currentResponse.siteConfigApiHash
                        )
                    else -> null
                }
                // GeneralApiResponseHandler pushes the merged response into the view model's
                // apiResponseUpdates.
                updatedResponse?.let(updateView)
            }
        }
    }
}
