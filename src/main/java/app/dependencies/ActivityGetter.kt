package app.dependencies

import activity.ActivityLifecycleMonitor

/**
 * Provider for the current activity.
 * Single Responsibility: Provides the current activity context
 */
class ActivityGetter(
    private val monitor: ActivityLifecycleMonitor
) {
    /**
     * Delegates to the monitor; this may suspend while finding the current activity.
     */
    suspend fun getActivity() = monitor.getActivity()
}
