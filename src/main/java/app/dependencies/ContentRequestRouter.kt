package app.dependencies

import app.content.ContentRequest
import urls.KgoUrl

/**
 * Router for content requests based on URL.
 * Single Responsibility: Route internal page URLs to appropriate content requests
 */
class ContentRequestRouter(
    private val dependencies: EntryPointDependenciesImpl
) : (KgoUrl) -> Unit {

    override fun invoke(linkURL: KgoUrl) {
        val pageUrl = linkURL.getPageUrl()

        // Links with no page URL, or that ContentRequest cannot parse, are ignored.
        pageUrl?.let { url ->
            ContentRequest.createFromUrl(url)?.let { pageRequest ->
                dependencies.getNavigationState().open(pageRequest)
            }
        }
    }
}
