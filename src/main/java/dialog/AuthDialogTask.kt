package dialog

import android.app.AlertDialog
import android.view.LayoutInflater
import android.widget.EditText
import app.auth.HttpAuthenticator
import base.ConnectionState
import com.blackboard.mosaic.acuau.R
import okhttp3.Challenge
import okhttp3.Response
import welbemex.kurogo.application.KurogoApplication

/**
 * The login dialog for an HTTP challenge, on the screen in front: OK hands the user name and
 * password to [HttpAuthenticator.loginFromDialog]; cancel closes the pending response. [fields]
 * is the number of values the dialog asks for (user name and password).
 */
class AuthDialogTask(
    private val response: Response,
    private val challenge: Challenge?,
    private val pending: HttpAuthenticator.PendingAuthRequest,
    private val fields: Int,
) : Runnable {

    override fun run() {
        val activity = KurogoApplication.instance.currentActivity as? ConnectionState
        if (activity == null || activity.isFinishing) {
            // loginFromDialog closes the pending response when there is no screen to ask on
            HttpAuthenticator.loginFromDialog(activity, null, null, pending)
            return
        }
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_auth, null)
        val userName = view.findViewById<EditText>(R.id.auth_user_name)!!
        val password = view.findViewById<EditText>(R.id.auth_password)!!
        AlertDialog.Builder(activity)
            .setTitle(challenge?.realm ?: response.request.url.host)
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                HttpAuthenticator.loginFromDialog(activity, userName.text.toString(), password.text.toString(), pending)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
            .setOnCancelListener { pending.response?.close() }
            .show()
    }
}
