package app.download

import android.content.Context
import android.net.Uri
import app.auth.ClientHolder
import com.blackboard.mosaic.acuau.R
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads a URL through the app's HTTP client into a file under cacheDir/downloads, as the
 * system's download manager would into its downloads folder.
 */
class DownloadManagerFacade(
    context: Context,
    private val client: () -> OkHttpClient = { ClientHolder.client },
) {
    private val appContext = context.applicationContext

    suspend fun download(url: String): DownloadResult = withContext(Dispatchers.IO) {
        try {
            client().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    throw IOException("HTTP ${response.code} for $url")
                }
                val directory = File(appContext.cacheDir, "downloads").apply { mkdirs() }
                val file = File(directory, fileName(response.header("Content-Disposition"), response.request.url.pathSegments.lastOrNull()))
                file.outputStream().use { body.byteStream().copyTo(it) }
                DownloadResult.Success(Uri.fromFile(file), body.contentType()?.let { "${it.type}/${it.subtype}" })
            }
        } catch (e: Exception) {
            DownloadResult.Failure(DownloadException(appContext.getString(R.string.download_failed), e))
        }
    }

    /**
     * The file name the server gives, else the URL's last path segment, else "download".
     */
    private fun fileName(disposition: String?, lastSegment: String?): String {
        val given = disposition?.let { Regex("filename=\"?([^\";]+)\"?").find(it)?.groupValues?.get(1) }
        return (given ?: lastSegment)?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: "download"
    }
}
