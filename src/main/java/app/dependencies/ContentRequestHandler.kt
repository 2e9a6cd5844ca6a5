package app.dependencies

import app.content.ContentRequest

/**
 * Handler for content requests.
 * Single Responsibility: Open a content request at the given index
 */
class ContentRequestHandler(
    private val dependencies: EntryPointDependenciesImpl
) : (Int, ContentRequest) -> Unit {
    
    override fun invoke(index: Int, contentRequest: ContentRequest) {
        // The index goes straight to the navigation state with no bounds check.
        dependencies.getNavigationState().openAt(index, contentRequest, true)
    }
}
