package common

import app.dependencies.EntryPointDependencies
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.content.AppModelInitializer
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Helpers for Java callers. */
object AppHelpers {

    object EntryPoints {
        /** The app's dependencies, built once for [app]. */
        fun fromApplication(app: KurogoApplication): EntryPointDependencies = AppModelInitializer.init(app)
    }

    @JvmField
    val entryPoints = EntryPoints

    /**
     * Launches [block] on [scope], as `scope.launch(context, start, block)`. A set bit in [mask]
     * takes the default instead: 1 for [context], 2 for [start] (an index of CoroutineStart).
     */
    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: Int,
        block: (CoroutineScope, Continuation<Unit>) -> Any?,
        mask: Int,
    ): Job {
        val launchContext = if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context
        val launchStart = if (mask and 2 != 0) CoroutineStart.DEFAULT else CoroutineStart.values()[start]
        @Suppress("UNCHECKED_CAST")
        return scope.launch(launchContext, launchStart, block as suspend CoroutineScope.() -> Unit)
    }
}
