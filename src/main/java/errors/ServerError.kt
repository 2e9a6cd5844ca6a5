package errors

/** An error object the site's API answered with. */
class ServerError(code: Int, title: String, message: String) : AppError(code, title, message)
