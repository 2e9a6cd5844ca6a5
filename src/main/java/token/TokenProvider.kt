package token

import api.LoginApiResponse
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * The session token of the latest login; waits for a login response when none has come yet.
 */
class TokenProvider(private val responses: StateFlow<LoginApiResponse?>) {

    suspend fun getToken(): String? = responses.filterNotNull().first().token
}
