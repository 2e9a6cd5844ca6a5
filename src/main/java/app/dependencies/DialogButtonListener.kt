package app.dependencies

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity

/**
 * Button of the connection dialog: 0 (positive) opens the system settings, any other value
 * dismisses the dialog.
 */
class DialogButtonListener(
    private val activity: AppCompatActivity?,
    private val button: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (button == 0) {
            activity?.startActivity(Intent(Settings.ACTION_SETTINGS))
        } else {
            dialog.dismiss()
        }
    }
}
