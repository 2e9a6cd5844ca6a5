package app.auth

/** What a content request carries besides its URL: the URL it was asked for. */
open class RequestParams(val url: String) {
    override fun equals(other: Any?): Boolean = other != null && other.javaClass == javaClass && (other as RequestParams).url == url

    override fun hashCode(): Int = 31 * javaClass.hashCode() + url.hashCode()

    override fun toString(): String = "${javaClass.simpleName}($url)"
}
