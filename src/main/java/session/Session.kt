package session

import api.LoginApiResponse

/** A login of any kind other than 0 (none) has a user logged in. */
fun LoginApiResponse.isLoggedIn(): Boolean = loginType != 0
