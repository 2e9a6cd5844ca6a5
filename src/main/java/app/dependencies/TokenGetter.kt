package app.dependencies

import token.TokenProvider

/**
 * Provider for authentication tokens.
 * Single Responsibility: Provides the current authentication token
 */
class TokenGetter(
    private val provider: TokenProvider
) {
    /**
     * Delegates to the token provider; callers must run in a coroutine.
     */
    suspend fun getToken() = provider.getToken()
}
