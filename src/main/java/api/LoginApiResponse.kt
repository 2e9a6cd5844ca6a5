package api

/**
 * The site's answer to a login: the host it is for, the kind of login ([loginType], 0 when nobody
 * is logged in), whether the app keeps the credentials, the session token and the app URL.
 */
data class LoginApiResponse(
    val host: String,
    val loginType: Int,
    val savesCredentials: Boolean,
    val token: String?,
    val appUrl: String?
)
