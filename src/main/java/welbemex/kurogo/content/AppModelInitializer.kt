package welbemex.kurogo.content

import app.auth.ClientHolder
import app.auth.PageRequestInterceptor
import app.dependencies.ContentScreen
import app.dependencies.EntryPointDependencies
import app.dependencies.EntryPointDependenciesImpl
import welbemex.kurogo.application.KurogoApplication

/**
 * Creates the app's dependencies once and joins them to the page interceptor of the app's client.
 */
object AppModelInitializer {
    /** Builds the content screen's view models from the dependencies. */
    var contentScreen: (EntryPointDependenciesImpl) -> ContentScreen = ::ContentScreenModels

    private var dependencies: EntryPointDependenciesImpl? = null

    @Synchronized
    fun init(app: KurogoApplication): EntryPointDependencies =
        dependencies?.takeIf { it.context === app } ?: EntryPointDependenciesImpl(app, app.activityMonitor, { contentScreen(it) }).also { created ->
            (ClientHolder.client.interceptors + ClientHolder.client.networkInterceptors).filterIsInstance<PageRequestInterceptor>().forEach(created::joinInterceptor)
            dependencies = created
        }
}
