package app.navbar

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import welbemex.kurogo.application.KurogoApplication

/**
 * Shows short messages to the user as toasts, from any thread.
 */
object NavbarToaster {
	fun show(message: String) {
		Handler(Looper.getMainLooper()).post {
			Toast.makeText(KurogoApplication.instance, message, Toast.LENGTH_LONG).show()
		}
	}
}
