/*
 * Wraps a private base URL, which still drives equality, hashing and toString.
 */
package app.auth

data class UpdatedContentMessageRequest(private val baseUrl: String)
