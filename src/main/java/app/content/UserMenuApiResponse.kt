package app.content

/**
 * The signed-in user as the site's user menu API gives it.
 */
data class UserMenuApiResponse(val userId: String?, val name: String, val displayName: String? = null)
