package viewmodel

import urls.KgoUrl

/**
 * Presents the site's login for a URL that needs it.
 */
class LoginPresenter(private val showLogin: (KgoUrl) -> Unit) {

    fun present(url: KgoUrl) = showLogin(url)
}
