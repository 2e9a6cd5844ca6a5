package app.auth

import android.content.SharedPreferences
import android.os.Bundle
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class LaunchUrlSource(bundle: Bundle, private val preferences: SharedPreferences) {
    private val kurogoUrl: String = bundle.getString("KurogoURL")?.trim() ?: ""

    val contentSource by lazy { SessionState(resolveLaunchUrl(), resolveLaunchUrl()) }

    /**
     * Replay 1 gives late collectors the current state, and the unbounded buffer keeps tryEmit
     * from failing.
     */
    private val events = MutableSharedFlow<SessionState>(
        replay = 1,
        extraBufferCapacity = Int.MAX_VALUE
    )
    val eventFlow = events.asSharedFlow()

    init {
        // Reading contentSource here forces its lazy lookup before launch_url is overwritten, so
        // the comparison still sees the previously saved URL.
        events.tryEmit(contentSource)

        val saved = preferences.edit()
        saved.putString("launch_url", kurogoUrl)
        saved.apply()
    }

    // The bundled URL is used only while it differs from the launch URL saved last time;
    // otherwise the stored "KurogoURL" preference wins, falling back to the bundled URL.
    fun resolveLaunchUrl() =
        kurogoUrl.takeIf { it != preferences.getString("launch_url", null)?.trim() }
            ?: preferences.getString("KurogoURL", null)?.trim()
            ?: kurogoUrl
}
