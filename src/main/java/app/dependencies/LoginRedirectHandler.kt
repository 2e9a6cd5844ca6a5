/*
 * Sends the user to login, keeping the page they came from as the return URL, and routes the
 * request to whichever content host is currently active.
 */
package app.dependencies

import app.auth.AuthRequest
import app.content.ContentRequest
import urls.KgoUrl

/**
 * Handler for showing login redirect URL.
 * Single Responsibility: Redirect user to login with return URL
 */
class LoginRedirectHandler(
    private val dependencies: EntryPointDependenciesImpl
) : (KgoUrl) -> Unit {

    override fun invoke(previousUrl: KgoUrl) {
        // Throws if the URL has no string form.
        val returnUrlString = previousUrl.getUrlString()!!

        val authRequest = AuthRequest(returnUrlString)
        val loginRequest = ContentRequest(previousUrl, authRequest)

        // The app controller is checked before the guest controller; only when neither is active
        // does the navigation state open the request.
        when {
            dependencies.getAppContentController().isActive() ->
                dependencies.getAppContentController().show(loginRequest)
            dependencies.getGuestContentController().isActive() ->
                dependencies.getGuestContentController().show(loginRequest)
            else ->
                dependencies.getNavigationState().open(loginRequest)
        }
    }
}
