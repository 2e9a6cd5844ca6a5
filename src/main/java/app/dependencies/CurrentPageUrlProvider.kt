package app.dependencies

/**
 * Provider for the current page URL.
 * Single Responsibility: Retrieves the URL of the currently displayed page
 */
class CurrentPageUrlProvider(
    private val dependencies: EntryPointDependenciesImpl
) : () -> String? {

    override fun invoke(): String? {
        val model = dependencies.getContentViewModel()
        val currentState = model.currentPage.value
        // Null if there is no current page, no page info, or no URL.
        return currentState?.pageInfo?.url
    }
}
