package login

import api.LoginApiResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Runs the handling of each login response, then publishes it as the latest.
 */
object LoginCallbacks {
    private val latest = MutableStateFlow<LoginApiResponse?>(null)
    val responses: StateFlow<LoginApiResponse?> = latest

    fun dispatch(response: LoginApiResponse, handle: () -> Unit) {
        handle()
        latest.value = response
    }
}
