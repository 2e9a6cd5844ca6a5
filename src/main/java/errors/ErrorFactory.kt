package errors

/** Makes the app's errors. */
object ErrorFactory {
    /** An exception met while reading a response: code 0, its class as title. */
    @JvmStatic
    fun fromException(exception: Exception): AppError =
        AppError(0, exception.javaClass.simpleName, exception.message ?: exception.toString())
}
