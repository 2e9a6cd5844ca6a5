package welbemex.kurogo.cookies

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.webkit.CookieManager

/**
 * Runs while the app is in use and clears the session cookies when the app's task is removed.
 */
class AppExitCookieCleanupService : Service() {

    override fun onCreate() {
        super.onCreate()
        started = true
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    override fun onTaskRemoved(rootIntent: Intent?) {
        CookieManager.getInstance().removeSessionCookies(null)
        stopSelf()
    }

    override fun onDestroy() {
        started = false
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        var started = false
    }
}
