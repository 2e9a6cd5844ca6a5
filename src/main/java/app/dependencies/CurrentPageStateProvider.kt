package app.dependencies

import viewmodel.CurrentPage

/**
 * Provider for the current page state.
 * Single Responsibility: Retrieves the current page from the view model
 */
class CurrentPageStateProvider(
    private val dependencies: EntryPointDependenciesImpl
) : () -> CurrentPage? {

    override fun invoke(): CurrentPage? {
        val model = dependencies.getContentViewModel()
        // Null when the view model currently holds no page.
        return model.currentPage.value
    }
}
