/*
 * Writes the app's messages to Android's log under one tag, with one method per level. The
 * Throwable overloads attach the cause's stack trace.
 */
package logging

import android.util.Log

/** The app's log, on Android's Log under one tag. */
object Logger {
    private const val TAG = "Kurogo"

    @JvmStatic fun debug(message: String) { Log.d(TAG, message) }
    @JvmStatic fun info(message: String) { Log.i(TAG, message) }
    @JvmStatic fun warn(message: String) { Log.w(TAG, message) }
    @JvmStatic fun error(message: String) { Log.e(TAG, message) }
    /**
     * Logs at the same level as info.
     */
    @JvmStatic fun log(message: String) { Log.i(TAG, message) }
    @JvmStatic fun warnWithCause(cause: Throwable, message: String) { Log.w(TAG, message, cause) }
    @JvmStatic fun errorWithCause(cause: Throwable, message: String) { Log.e(TAG, message, cause) }
    /**
     * Behaves the same as errorWithCause.
     */
    @JvmStatic fun error(cause: Throwable, message: String) { Log.e(TAG, message, cause) }
}
