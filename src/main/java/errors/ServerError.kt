package errors

/** An error object the site's API answered with, and its data field's text, if any. */
class ServerError(code: Int, title: String, message: String, val data: String?) : AppError(code, title, message)
