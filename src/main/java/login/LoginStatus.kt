package login

import api.LoginApiResponse
import kotlinx.coroutines.flow.StateFlow
import session.isLoggedIn

/**
 * Whether the latest login response has a user logged in.
 */
class LoginStatus(private val responses: StateFlow<LoginApiResponse?>) {

    fun isLoggedIn(): Boolean = responses.value?.isLoggedIn() ?: false
}
