package app.download

import android.content.Context
import android.content.res.Resources
import android.net.Uri

/**
 * The end of a download: the file and its MIME type, or what went wrong.
 */
sealed class DownloadResult {
    class Success(val uri: Uri?, val mimeType: String?) : DownloadResult()
    class Failure(val throwable: Throwable) : DownloadResult()
}

/**
 * A download that failed, with a message for the user.
 */
class DownloadException(message: String, cause: Throwable? = null) : Exception(message, cause)

/**
 * Where a finished download is opened from.
 */
class DownloadResultHandler(val context: Context) {
    val resources: Resources get() = context.resources
}

/**
 * How far a web view navigated in its page.
 */
data class NavigationState(val url: String?)
