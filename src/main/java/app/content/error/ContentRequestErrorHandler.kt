/*
 * Logs a failed content request, then shows the user one fixed error message that does not depend
 * on the error.
 */
package app.content.error

import app.content.ContentRequest
import app.message.TransientMessageHelper
import app.message.TransientMessageHelper.TransientMessage
import app.message.TransientMessageHelper.TransientMessageType
import app.resources.ResourceProvider
import com.blackboard.mosaic.acuau.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Reports a content request that failed: logs it and tells the user.
 */
class ContentRequestErrorHandler(
    private val resourceProvider: ResourceProvider,
    private val transientMessageHelper: TransientMessageHelper,
) {
    suspend fun report(error: Throwable, request: ContentRequest?) {
        // A null request, or one without a URL, logs an empty URL.
        Logger.error(error, "Content request failed: ${request?.kgoUrl ?: ""}")
        val message = TransientMessage(resourceProvider.getString(R.string.content_request_failed), true, TransientMessageType.Error, null)
        // The message is shown on the main thread, whatever thread the caller runs on.
        withContext(Dispatchers.Main) { transientMessageHelper.show(message) }
    }
}
