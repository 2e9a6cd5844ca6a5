package app.dependencies

import android.app.AlertDialog
import com.blackboard.mosaic.acuau.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.withContext
import network.NetworkStatus

/**
 * Handler for requiring internet connection with user prompt.
 * Single Responsibility: Show a blocking dialog until a connection is available
 */
class InternetConnectionRequirer(
    private val dependencies: EntryPointDependenciesImpl
) {

    suspend fun requireInternetConnectionWithMessage() {
        // The dialog must be built, shown and dismissed on the main thread.
        withContext(Dispatchers.Main) {
            val currentActivity = dependencies.getActivityMonitor().getActivity()

            // Not cancelable, so the user has to pick a button; the positive button passes 0, the
            // negative passes 1.
            val alert = AlertDialog.Builder(currentActivity)
                .setTitle(R.string.error_not_connected)
                .setCancelable(false)
                .setMessage(R.string.error_not_connected_detail)
                .setPositiveButton(
                    R.string.common_settings,
                    DialogButtonListener(currentActivity, 0)
                )
                .setNegativeButton(
                    android.R.string.cancel,
                    DialogButtonListener(currentActivity, 1)
                )
                .create()

            // Show the dialog for every status until the network becomes available
            dependencies.networkStatusFlow
                .takeWhile { it !is NetworkStatus.Available }
                .collect { alert.show() }

            // Reached when an Available status arrives or the flow completes.
            alert.dismiss()
        }
    }
}
