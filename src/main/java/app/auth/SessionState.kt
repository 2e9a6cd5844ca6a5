package app.auth

/** The site a session starts from: the launch URL and the app URL. */
data class SessionState(val url: String, val appUrl: String)
