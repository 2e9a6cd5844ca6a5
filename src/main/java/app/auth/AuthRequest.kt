package app.auth

/** The request for a login page, carrying the URL to return to after the login. */
class AuthRequest(returnUrl: String) : RequestParams(returnUrl)
