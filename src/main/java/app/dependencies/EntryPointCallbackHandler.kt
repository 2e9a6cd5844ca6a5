package app.dependencies

import app.auth.UpdatedContentMessageRequest
import kotlinx.coroutines.launch

/**
 * Callback handler for updated content messages from entry point.
 * Single Responsibility: Emit updated content messages to the reload flow
 */
class EntryPointCallbackHandler(
    private val dependencies: EntryPointDependenciesImpl
) : (UpdatedContentMessageRequest) -> Unit {

    override fun invoke(reloadRequest: UpdatedContentMessageRequest) {
        // Emitting inside a coroutine lets this callback return at once, even if emit suspends.
        dependencies.coroutineScope.launch {
            dependencies.reloadChannel.emit(reloadRequest)
        }
    }
}
