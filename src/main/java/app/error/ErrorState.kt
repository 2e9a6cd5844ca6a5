package app.error

/**
 * An error a web view shows in place of its page.
 */
data class ErrorState(val message: String)
