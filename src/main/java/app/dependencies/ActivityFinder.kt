package app.dependencies

import activity.ActivityLifecycleMonitor

/**
 * Finder for the current activity.
 * Single Responsibility: Locates the current activity instance
 */
class ActivityFinder(
    private val monitor: ActivityLifecycleMonitor
) {
    /**
     * Same behavior as ActivityGetter; both delegate to the lifecycle monitor.
     */
    suspend fun getActivity() = monitor.getActivity()
}
