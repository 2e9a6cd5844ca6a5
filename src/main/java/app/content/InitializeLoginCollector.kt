/*
 * Handles a login response inside the login callback dispatch. It cancels any earlier login job,
 * then applies or stores the login depending on the login type, lock-screen security, credential
 * saving and whether the host is already known. It then unlocks the login guard if locked. For
 * logged-in responses it builds the app URL from the creator's app and base URLs.
 */
package app.content

import android.app.KeyguardManager
import android.content.Context
import api.LoginApiResponse
import hosts.normalizeHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import links.KgoUrlCreator as KurogoUrlCreator
import login.LoginCallbacks
import session.isLoggedIn
import urls.KurogoUrl

fun ContentInitializer.initializeLoginCollector(response: LoginApiResponse) {
    LoginCallbacks.dispatch(response) {
        // Cancels any earlier login work so it cannot race this response.
        loginJob?.cancel()

        val repository = loginRepository
        val keyguardSecure = (repository.context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardSecure
        // The host is normalized before lookup so known hosts match regardless of formatting.
        val knownHost = repository.knownHosts.contains(normalizeHost(response.host))
        // How the login is applied depends on its type and on whether the device has a secure lock screen
        if (response.loginType == 2) {
            // Type 2 is applied even without a secure lock screen.
            repository.applyLogin(response)
        } else if (keyguardSecure) {
            if (response.isLoggedIn() && !response.savesCredentials) {
                repository.applyLogin(response)
            } else if (response.isLoggedIn() && response.savesCredentials) {
                if (!response.token.isNullOrBlank()) {
                    // Stores credentials only with a token, an app URL and an unknown host, on the
                    // main dispatcher.
                    if (!response.appUrl.isNullOrBlank() && !knownHost) {
                        repository.scope.launch(Dispatchers.Main) {
                            repository.storeLogin(response)
                        }
                    }
                }
            }
        }

        if (loginGuard.isLocked()) {
            loginGuard.unlock()
        }

        if (response.isLoggedIn()) {
            appKurogoUrl = with(KurogoUrlCreator) {
                // Fails fast if the creator has not been initialized with both URLs.
                if (getAppUrl == null || getBaseUrl == null) {
                    throw Exception("KgoUrlCreator.init() must be called before calling create()")
                }
                // A null app URL sets appKurogoUrl to null.
                response.appUrl?.run {
                    KurogoUrl(
                        url = this,
                        appUrl = getAppUrl,
                        baseUrl = getBaseUrl,
                        applicationId = getApplicationId
                    )
                }
            }
        }
    }
}
