package app.content

import activity.ActivityResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Hands activity results on through [results] (the active request flow) to the content that asked
 * for them. By default the latest result is kept for a collector that comes later, until reset().
 */
class PageStateStore(
    private val results: MutableSharedFlow<ActivityResult> = MutableSharedFlow(replay = 1, extraBufferCapacity = 16),
) {
    val activityResults: SharedFlow<ActivityResult> = results

    fun update(result: ActivityResult) {
        results.tryEmit(result)
    }

    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    fun reset() {
        results.resetReplayCache()
    }
}
