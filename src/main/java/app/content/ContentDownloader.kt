/*
 * Downloads a URL in the background and opens the result in another app through an ACTION_VIEW
 * intent. downloadContentRequest resolves the request's full URL and passes it to startDownload,
 * which launches on the injected scope and shows a dismissable progress snackbar on the main
 * thread while the facade downloads. On success, a file-scheme Uri is copied into filesDir/shared
 * and exposed as a FileProvider content Uri, and any other Uri is used unchanged. On failure the
 * error is logged, and a toast appears only for a DownloadException that has a message.
 */
package app.content

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import app.config.BuildInfo
import app.download.DownloadException
import app.download.DownloadManagerFacade
import app.download.DownloadResult
import app.download.DownloadResultHandler
import logging.Logger
import app.navbar.NavbarToaster
import app.snackbar.SnackbarHelper
import com.blackboard.mosaic.acuau.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContentDownloader(
    context: Context,
    private val coroutineScope: CoroutineScope,
    private val downloadManagerFacade: DownloadManagerFacade,
    private val downloadResultHandler: DownloadResultHandler,
    private val snackbarHelper: SnackbarHelper
) {
    private val appContext = context.applicationContext

    /**
     * Returns false without starting anything when fullUrl() is null; true only means a download
     * was launched, not that it succeeded.
     */
    fun downloadContentRequest(contentRequest: ContentRequest): Boolean {
        contentRequest.kgoUrl.fullUrl()?.let {
            startDownload(it)
            return true
        }

        return false
    }

    fun startDownload(downloadUrl: String) {
        coroutineScope.launch {
            // The returned snackbar handle is kept so it can be dismissed once the download
            // returns, whatever its result.
            val progressSnackbar = withContext(Dispatchers.Main) {
                snackbarHelper.show(
                    SnackbarHelper.Progress(
                        message = appContext.getString(R.string.downloading_progress_message),
                        canDismissWhenActivated = true
                    )
                )
            }

            val downloadResult = downloadManagerFacade.download(downloadUrl)
            // Dismissed before either result is handled, so the progress message never stays up
            // next to an error toast or an opened file.
            progressSnackbar.dismiss()

            when (downloadResult) {
                is DownloadResult.Success -> {
                    val downloadsUri = downloadResult.uri

                    // A file Uri is exposed through the FileProvider as a content Uri for a file under filesDir/shared.
                    val sharedUri = downloadsUri?.run {
                        // Only the file scheme is converted; a content or other Uri passes through
                        // unchanged, and a null Uri leaves sharedUri null.
                        if (scheme == "file") {
                            val contentUri = path?.let {
                                val fileFromDownloads = File(it)
                                val filesDir: File = File(downloadResultHandler.context.filesDir, "shared")

                                if (!filesDir.exists()) {
                                    filesDir.mkdirs()
                                }

                                // The copy keeps the original name and overwrites, so two
                                // downloads of report.pdf leave a single
                                // filesDir/shared/report.pdf holding the latest one.
                                val fileFromShared = File(filesDir, fileFromDownloads.name)
                                fileFromDownloads.copyTo(fileFromShared, overwrite = true)
                                Logger.log("New file ok ${fileFromShared.absolutePath}")

                                // The authority is the application id plus ".FileAuthority";
                                // FileProvider throws IllegalArgumentException unless that
                                // provider is configured to cover the shared directory.
                                FileProvider.getUriForFile(
                                    downloadResultHandler.context,
                                    BuildInfo.applicationId() + ".FileAuthority",
                                    fileFromShared
                                )
                            } ?: run {
                                // Without a path, contentUri is null and the intent below is sent
                                // with null data.
                                Logger.log("No path in Uri $this")
                                null
                            }
                            Logger.log("Converted download Uri $this to content Uri: $contentUri")
                            contentUri
                        } else {
                            Logger.log("Not converting download Uri $this to content Uri")
                            this
                        }
                    }

                    Logger.log("Attempting to open downloaded file: $sharedUri")

                    val contentIntent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(sharedUri, downloadResult.mimeType)
                        // The read grant lets the receiving app open the content Uri, and NEW_TASK
                        // is required when starting an activity from a context that is not an
                        // Activity.
                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                    }

                    try {
                        // Only ActivityNotFoundException is caught, raised when no installed app
                        // handles the Uri and mime type; the user then sees a toast.
                        downloadResultHandler.context.startActivity(contentIntent)
                    } catch (e: ActivityNotFoundException) {
                        Logger.error(e, "Unable to open file")
                        NavbarToaster.show(downloadResultHandler.resources.getString(R.string.error_no_app_to_handle_file_type))
                    }
                }
                is DownloadResult.Failure -> {
                    Logger.error(downloadResult.throwable, "Download error")

                    (downloadResult.throwable as? DownloadException)?.message?.apply {
                        NavbarToaster.show(message = this)
                    }
                }
            }
        }
    }
}
