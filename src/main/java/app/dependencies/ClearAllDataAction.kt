/*
 * Wipes stored data for a full reset: global, app and per-site preferences are cleared
 * synchronously, then two cookie-clearing jobs share one countdown callback that runs the app
 * config clearing once both have reported. The content controller is reset right after those jobs
 * are started, without waiting for them.
 */
package app.dependencies

import app.auth.ClientHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import org.json.JSONObject
import preferences.CountdownCallback
import preferences.PreferenceStore
import java.util.concurrent.atomic.AtomicInteger

/**
 * Action handler for clearing all data.
 * Single Responsibility: Removes all stored preferences and cookies
 */
class ClearAllDataAction(
    private val dependencies: EntryPointDependenciesImpl
) : () -> Unit {

    override fun invoke() {
        val context = dependencies.context

        // Built before anything is cleared, but it only runs later, through the countdown
        // callback.
        val clearAppConfig = ClearAppConfig(dependencies)
        PreferenceStore.getGlobalPreferences().edit().clear().apply()

        if (PreferenceStore.getAppPreferences() != null) {
            PreferenceStore.getAppPreferences().edit().clear().apply()
        }

        val siteIds: MutableSet<String> = HashSet()
        // The cached site list is loaded from the stored "SiteIdsList" string only when nothing is
        // cached yet.
        if (PreferenceStore.siteIdsList == null) {
            PreferenceStore.siteIdsList = PreferenceStore.getString("SiteIdsList", null)
        }
        var obj: JSONObject? = null
        try {
            if (PreferenceStore.siteIdsList != null) {
                obj = JSONObject(PreferenceStore.siteIdsList)
            }
        } catch (ex: Exception) {
            // An unparsable list becomes an empty object, so no site preferences are cleared; a
            // list like {"a":1,"b":2} yields site ids a and b.
            obj = JSONObject()
            Logger.error("getSiteListAsJSON Exception: $ex")
        }
        if (obj != null) {
            val itr: Iterator<*> = obj.keys()
            while (itr.hasNext()) {
                siteIds.add(itr.next().toString())
            }
        }

        siteIds.forEach { siteId ->
            val preferences = PreferenceStore.getSitePreferences(siteId)
            // Sites without stored preferences are skipped.
            if (preferences != null) {
                preferences.edit().clear().apply()
            }
        }

        // Two cookie clearing jobs report to the callback before the app config is cleared
        val remainingJobs = AtomicInteger(2)
        val callBackFunction = CountdownCallback(remainingJobs, clearAppConfig)

        Logger.info("clearing all cookies - RESET")
        val cookieStore = ClientHolder.cookieStore
        if (cookieStore != null) {
            // The lock is held only while the coroutine is launched; the clearing itself runs
            // later on GlobalScope and reports to the callback when done.
            synchronized(cookieStore) {
                GlobalScope.launch {
                    ClientHolder.clearStoredCookies(callBackFunction)
                }
            }
        } else {
            // With no cookie store there is nothing to clear, but its job still reports.
            callBackFunction()
        }
        // This is the second job counted by the callback.
        ClientHolder.clearWebCookies(context, callBackFunction)
        // Runs immediately, so it can finish before either cookie job has reported.
        dependencies.getAppContentController().reset()
    }
}
