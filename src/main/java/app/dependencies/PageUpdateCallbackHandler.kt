package app.dependencies

import app.auth.PageUpdate
import kotlinx.coroutines.launch

/**
 * Callback handler for page updates from entry point.
 * Single Responsibility: Emit page updates to the refresh flow
 */
class PageUpdateCallbackHandler(
    private val dependencies: EntryPointDependenciesImpl
) : (PageUpdate) -> Unit {

    override fun invoke(pageUpdate: PageUpdate) {
        // Launched so the caller does not wait while the refresh channel's emit suspends.
        dependencies.coroutineScope.launch {
            dependencies.refreshChannel.emit(pageUpdate)
        }
    }
}
