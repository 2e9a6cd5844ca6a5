package app.dependencies

import viewmodel.LoginPresenter

/**
 * Provider for the login presenter.
 * Single Responsibility: Supplies the lazily created login presenter
 */
class NavigationStateProvider(
    private val dependencies: EntryPointDependenciesImpl
) : () -> LoginPresenter {

    override fun invoke(): LoginPresenter {
        // The cast requires the lazily created presenter to be a LoginPresenter.
        return dependencies.loginPresenter.value as LoginPresenter
    }
}
