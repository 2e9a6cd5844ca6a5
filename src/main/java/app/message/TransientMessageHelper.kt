package app.message

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * A message shown for a while at the bottom of the screen; dismiss() takes it away early.
 */
fun interface TransientMessageHandle {
    fun dismiss()
}

/**
 * Shows transient messages as snackbars on the view that [rootView] gives (the current activity's
 * content); with no such view nothing is shown.
 */
class TransientMessageHelper(private val rootView: () -> View?) {
    enum class TransientMessageType { Info, Error }

    class TransientMessageAction(val label: String, val callback: () -> Unit)

    /**
     * A message; one that is not dismissible stays until its action runs or it is dismissed.
     */
    class TransientMessage(
        val text: String,
        val dismissible: Boolean,
        val type: TransientMessageType,
        val action: TransientMessageAction?,
    )

    fun show(message: TransientMessage): TransientMessageHandle? {
        val view = rootView() ?: return null
        val duration = if (message.dismissible) Snackbar.LENGTH_LONG else Snackbar.LENGTH_INDEFINITE
        val snackbar = Snackbar.make(view, message.text, duration)
        message.action?.let { action -> snackbar.setAction(action.label) { action.callback() } }
        snackbar.show()
        return TransientMessageHandle { snackbar.dismiss() }
    }
}
