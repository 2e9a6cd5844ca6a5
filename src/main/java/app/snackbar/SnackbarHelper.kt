package app.snackbar

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Shows progress messages as snackbars on the view that [rootView] gives (the current activity's
 * content). The handle dismisses the message; with no view it does nothing.
 */
class SnackbarHelper(private val rootView: () -> View?) {
    /**
     * A progress message; one that can be dismissed when activated goes away when tapped.
     */
    class Progress(val message: String, val canDismissWhenActivated: Boolean)

    fun interface Handle {
        fun dismiss()
    }

    fun show(progress: Progress): Handle {
        val view = rootView() ?: return Handle { }
        val snackbar = Snackbar.make(view, progress.message, Snackbar.LENGTH_INDEFINITE)
        if (progress.canDismissWhenActivated) {
            snackbar.view.setOnClickListener { snackbar.dismiss() }
        }
        snackbar.show()
        return Handle { snackbar.view.post { snackbar.dismiss() } }
    }
}
