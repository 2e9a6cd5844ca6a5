package device

import android.os.Build

/** What the app tells the site about the device. */
object DeviceInfo {
    /** The platform's user agent with the app and device named after it. */
    @JvmStatic
    fun getUserAgent(): String =
        "${System.getProperty("http.agent") ?: "Android"} Kurogo/Android (${Build.VERSION.RELEASE}; ${Build.MODEL})"
}
