package app.resources

import android.content.Context

/**
 * Reads the app's resources without holding an Activity.
 */
class ResourceProvider(context: Context) {
    private val appContext = context.applicationContext

    fun getString(id: Int): String = appContext.getString(id)
}
