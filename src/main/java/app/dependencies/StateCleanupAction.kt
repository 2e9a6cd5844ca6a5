package app.dependencies

import app.content.PageStateStore

/**
 * Action handler for clearing state.
 * Single Responsibility: Resets the page state store
 */
class StateCleanupAction(
    private val dependencies: EntryPointDependenciesImpl
) : () -> Unit {

    override fun invoke() {
        // The cast requires the composite handler's value to be a PageStateStore.
        val state = dependencies.compositeHandler.value as PageStateStore
        state.reset()
    }
}
