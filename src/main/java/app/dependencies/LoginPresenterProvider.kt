package app.dependencies

import viewmodel.LoginPresenter

/**
 * Provider for the login presenter.
 * Single Responsibility: Supplies the lazily created login presenter
 */
class LoginPresenterProvider(
    private val dependencies: EntryPointDependenciesImpl
) : () -> LoginPresenter {

    override fun invoke(): LoginPresenter {
        // The presenter is created on the first call.
        return dependencies.loginPresenter.value
    }
}
