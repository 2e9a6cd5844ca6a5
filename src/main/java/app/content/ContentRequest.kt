package app.content

import app.auth.RequestParams
import urls.KgoUrl
import urls.KurogoUrl
import links.KgoUrlCreator
import app.webbridge.JavaScriptWebBridge

/**
 * A request for content.
 *
 * @property kgoUrl URL of the requested content
 * @property requestParams Parameters used for the request
 * @property contentStackManipulation How this request is applied to the content stack
 * @property javaScriptWebBridge JavaScript web bridge for the content, if any
 * @property referringContentRequest The content request that led to this one, if any
 * @property requestInitiator What initiated the request
 */
data class ContentRequest(
    val kgoUrl: KgoUrl,
    val requestParams: RequestParams,
    val contentStackManipulation: ContentStackManipulation = ContentStackManipulation.Default,
    val javaScriptWebBridge: JavaScriptWebBridge? = null,
    val referringContentRequest: ContentRequest? = null,
    val requestInitiator: RequestInitiator = RequestInitiator.Unknown
) {
    // requestInitiator is not part of equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ContentRequest

        if (kgoUrl != other.kgoUrl) return false
        if (requestParams != other.requestParams) return false
        if (contentStackManipulation != other.contentStackManipulation) return false
        if (javaScriptWebBridge != other.javaScriptWebBridge) return false
        // Compared recursively, so equality walks the whole chain of referring requests.
        if (referringContentRequest != other.referringContentRequest) return false

        return true
    }

    /**
     * Covers the same fields as equals and leaves out requestInitiator, so equal requests hash the
     * same.
     */
    override fun hashCode(): Int {
        var result = kgoUrl.hashCode()
        result = 31 * result + requestParams.hashCode()
        result = 31 * result + contentStackManipulation.hashCode()
        result = 31 * result + (javaScriptWebBridge?.hashCode() ?: 0)
        result = 31 * result + (referringContentRequest?.hashCode() ?: 0)
        return result
    }

    companion object ContentRequestFactory {
        fun fromUrl(url: String): ContentRequest? = createFromUrl(url)

        /**
         * Returns null when the URL has no full form. Throws if KgoUrlCreator has not been
         * initialized.
         */
        fun createFromUrl(url: String): ContentRequest? {
            val getAppUrl = KgoUrlCreator.getAppUrl
            val getBaseUrl = KgoUrlCreator.getBaseUrl
            if (getAppUrl == null || getBaseUrl == null) {
                throw Exception("KgoUrlCreator.init() must be called before calling create()")
            }
            // A missing application id is reported the way an unset lateinit property would be.
            val getApplicationId = KgoUrlCreator.getApplicationId
                ?: throw UninitializedPropertyAccessException("lateinit property getApplicationId has not been initialized")

            val kgoUrl = KurogoUrl(url, getAppUrl, getBaseUrl, getApplicationId)
            val urlString = kgoUrl.fullUrl() ?: return null
            // The request params are built from the full URL. All other fields keep their
            // defaults.
            return ContentRequest(kgoUrl, RequestParams(urlString))
        }
    }
}
