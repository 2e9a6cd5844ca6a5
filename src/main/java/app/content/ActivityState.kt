package app.content

import activity.ActivityLifecycleMonitor
import androidx.appcompat.app.AppCompatActivity

/**
 * The activity the content is shown in.
 */
class ActivityState(private val monitor: ActivityLifecycleMonitor) {
    /**
     * The current activity, waiting for one when there is none.
     */
    suspend fun getActivity(): AppCompatActivity? = monitor.getActivity()
}
