package preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import welbemex.kurogo.application.KurogoApplication

/**
 * The app's stored preferences: global ones, the current app's and one file per site.
 */
object PreferenceStore {
    /** The stored site list (a JSON object keyed by site ID), once read. */
    var siteIdsList: String? = null

    private fun open(name: String): SharedPreferences =
        KurogoApplication.instance.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getGlobalPreferences(): SharedPreferences = open("global_preferences")

    fun getAppPreferences(): SharedPreferences = open("app_preferences")

    fun getSitePreferences(siteId: String): SharedPreferences? = open("site_preferences_$siteId")

    /** Reads a setting of the app (its default preferences, which outlive the cleared files). */
    fun getString(key: String, defaultValue: String?): String? =
        PreferenceManager.getDefaultSharedPreferences(KurogoApplication.instance).getString(key, defaultValue)
}
