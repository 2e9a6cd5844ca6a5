package activity

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import welbemex.kurogo.application.KurogoApplication

/**
 * A screen that can show content while offline. The page interceptor tells such a screen that the
 * connectivity changed (the local broadcast "android.net.conn.CONNECTIVITY_CHANGE").
 */
interface OfflineState {
    companion object {
        /** Shows the error as a toast, from whatever thread the network callback runs on. */
        @JvmStatic
        fun showToastErrorFromCallback(stringResId: Int) {
            val context = KurogoApplication.instance
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, context.getString(stringResId), Toast.LENGTH_LONG).show()
            }
        }
    }
}
