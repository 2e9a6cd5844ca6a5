package app.dependencies

import logging.Logger

/**
 * Clears the app's configuration: the default preferences, which hold the chosen site and the
 * settings.
 */
class ClearAppConfig(
    private val dependencies: EntryPointDependenciesImpl
) : () -> Unit {

    override fun invoke() {
        Logger.info("clearing app config - RESET")
        DefaultPreferencesProvider(dependencies)().edit().clear().apply()
    }
}
