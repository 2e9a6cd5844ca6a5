package app.dependencies

/**
 * Action handler for clearing state.
 * Single Responsibility: Resets the page state store
 */
class StateCleanupAction(
    private val dependencies: EntryPointDependenciesImpl
) : () -> Unit {

    override fun invoke() {
        // The page state store is created on first use.
        val state = dependencies.pageStateStore.value
        state.reset()
    }
}
