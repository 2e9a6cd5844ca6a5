package app.dependencies

import urls.KgoUrl

/**
 * Handler for showing the content of a URL.
 * Single Responsibility: Delegate content display
 */
class AuthResultHandler(
    private val dependencies: EntryPointDependenciesImpl
) : (KgoUrl) -> Unit {

    override fun invoke(url: KgoUrl) {
        // Only forwards the URL; showing the content is done by the dependencies.
        dependencies.showContent(url)
    }
}
