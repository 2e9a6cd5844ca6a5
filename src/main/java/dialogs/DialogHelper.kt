package dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

object DialogHelper {
    /** Shows a message with one OK button; [listener] runs when it is pressed. */
    @JvmStatic
    fun showMessage(activity: Activity, title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .show()
    }
}
