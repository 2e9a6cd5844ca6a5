package errors

/** An error to show: its code, title and message. */
open class AppError(val code: Int, val title: String, val message: String) {
    override fun toString(): String = "${javaClass.simpleName}($code, $title, $message)"
}
