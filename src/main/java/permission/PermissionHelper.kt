/*
 * Asks for one runtime permission and routes the answer back to the callback kept from the
 * request. The activity must pass its permission results to onRequestPermissionsResult.
 */
package permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.navbar.GestureHandler

/** Runtime permissions: asks for one and hands the answer to its callback (first = granted). */
object PermissionHelper {
    private const val REQUEST_CODE = 4001
    /**
     * Holds one callback only, so a second request made before an answer replaces the first.
     */
    private var pending: GestureHandler.CallbackListener? = null

    fun hasPermission(activity: Activity, permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun requestPermission(activity: Activity, permission: String, callback: GestureHandler.CallbackListener) {
        pending = callback
        ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_CODE)
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        val callback = pending ?: return
        // Cleared before the callback runs, so a repeated result does not run it again.
        pending = null
        // An empty result array counts as denied and calls second.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) callback.first() else callback.second()
    }
}
