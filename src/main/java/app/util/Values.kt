package app.util

object Values {
    /**
     * The value, or an IllegalStateException when it is null.
     */
    fun <T : Any> checkNotNull(value: T?): T = kotlin.checkNotNull(value) { "Required value was null." }
}
