package app.dependencies

import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * Handler for getting default shared preferences.
 * Single Responsibility: Provides default SharedPreferences
 */
class DefaultPreferencesProvider(
    private val dependencies: EntryPointDependenciesImpl
) : () -> SharedPreferences {

    override fun invoke(): SharedPreferences {
        val context = dependencies.context
        // Reads the context's default preferences file, not one managed by PreferenceStore.
        return PreferenceManager.getDefaultSharedPreferences(context)
    }
}
