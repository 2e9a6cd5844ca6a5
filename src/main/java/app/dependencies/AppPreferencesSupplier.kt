package app.dependencies

import android.content.SharedPreferences
import preferences.PreferenceStore

/**
 * Supplier of app-specific shared preferences.
 * Single Responsibility: Provides access to app preferences
 */
object AppPreferencesSupplier : () -> SharedPreferences {

    override fun invoke(): SharedPreferences {
        // Returns the same preferences as AppPreferencesProvider; the location repository uses
        // this one.
        return PreferenceStore.getAppPreferences()
    }
}
