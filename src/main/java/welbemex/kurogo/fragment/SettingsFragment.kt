/*
 * Builds a settings screen in code with a single preference. Clicking it resets the session
 * through the app's shared dependencies.
 */
package welbemex.kurogo.fragment

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.blackboard.mosaic.acuau.R
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.content.AppModelInitializer

/** The settings screen: clearing all data (the session reset). */
class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context
        // The screen is made in code, so there is no preference XML to keep in step with it.
        preferenceScreen = preferenceManager.createPreferenceScreen(context).apply {
            addPreference(Preference(context).apply {
                key = "clear_all_data"
                setTitle(R.string.clear_all_data)
                setOnPreferenceClickListener {
                    // init returns the existing dependencies for the same Application, so the
                    // reset hits the session in use rather than a new one.
                    AppModelInitializer.init(KurogoApplication.instance).resetSession()
                    // Returning true marks the click as handled.
                    true
                }
            })
        }
    }
}
