package app.content

import app.dependencies.ContentRequestHandler

/**
 * Holds a content request handler together with its JavaScript post intercept helper.
 *
 * @property contentRequestHandler Handler for content requests
 * @property javaScriptPostInterceptHelper Helper for JavaScript post interception
 */
data class ContentRequestHandlerAndJavaScriptPostInterceptHelper(
    val contentRequestHandler: ContentRequestHandler,
    val javaScriptPostInterceptHelper: JavaScriptPostInterceptHelper
)
