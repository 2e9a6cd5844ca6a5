package app.dependencies

import android.content.SharedPreferences
import preferences.PreferenceStore

/**
 * Provider for app preferences.
 * Single Responsibility: Provides app-specific SharedPreferences
 */
object AppPreferencesProvider : () -> SharedPreferences {

    override fun invoke(): SharedPreferences {
        // Returns PreferenceStore's app-specific preferences on every call.
        return PreferenceStore.getAppPreferences()
    }
}
