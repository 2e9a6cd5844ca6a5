package app.config

import welbemex.kurogo.application.KurogoApplication

/**
 * Facts about the build that is running.
 */
object BuildInfo {
    /**
     * The application id: the package the app runs under.
     */
    @JvmStatic
    fun applicationId(): String = KurogoApplication.instance.packageName
}
