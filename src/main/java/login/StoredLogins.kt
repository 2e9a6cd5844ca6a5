package login

import android.content.Context
import api.LoginApiResponse
import app.content.ContentInitializer
import hosts.normalizeHost
import kotlinx.coroutines.CoroutineScope
import preferences.PreferenceStore

/**
 * The app's logins, kept in the app preferences: the login applied to the session (its host and
 * token) and the hosts whose login is stored.
 */
class StoredLogins(override val context: Context, override val scope: CoroutineScope) : ContentInitializer.LoginRepository {

    override val knownHosts: Set<String>
        get() = PreferenceStore.getAppPreferences().getStringSet(KNOWN_HOSTS, null).orEmpty()

    override fun applyLogin(response: LoginApiResponse) {
        PreferenceStore.getAppPreferences().edit()
            .putString(SESSION_HOST, normalizeHost(response.host))
            .putString(SESSION_TOKEN, response.token)
            .apply()
    }

    /** Applies the login and keeps its host among the known hosts. */
    override suspend fun storeLogin(response: LoginApiResponse) {
        applyLogin(response)
        PreferenceStore.getAppPreferences().edit()
            .putStringSet(KNOWN_HOSTS, knownHosts + normalizeHost(response.host))
            .apply()
    }

    companion object {
        const val KNOWN_HOSTS = "known_hosts"
        const val SESSION_HOST = "session_host"
        const val SESSION_TOKEN = "session_token"
    }
}
