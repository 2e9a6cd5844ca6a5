package app.dependencies

import android.content.SharedPreferences
import preferences.PreferenceStore

/**
 * Provider for global shared preferences.
 * Single Responsibility: Supplies global app SharedPreferences
 */
object GlobalPreferencesProvider : () -> SharedPreferences {

    override fun invoke(): SharedPreferences {
        // Returns PreferenceStore's global preferences, the same ones ClearAllDataAction clears.
        return PreferenceStore.getGlobalPreferences()
    }
}
