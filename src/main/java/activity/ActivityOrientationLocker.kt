package activity

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import com.blackboard.mosaic.acuau.BR
import com.blackboard.mosaic.acuau.R
import extensions.PropertyChangedCallback
import logging.Logger

/**
 * Locks the current activity to portrait orientation on phones.
 */
class ActivityOrientationLocker(private val activityLifecycleMonitor: ActivityLifecycleMonitor) {
    /**
     * Runs on every property change from the monitor; only the matching id triggers the lock, and
     * a null current activity is skipped.
     */
    init {
        // Whenever the current activity changes, lock its orientation to portrait if not a tablet.
        activityLifecycleMonitor.addOnPropertyChangedCallback(PropertyChangedCallback { _, propertyId ->
            if (propertyId == BR.currentActivity) {
                activityLifecycleMonitor.currentActivity?.let { activity ->
                    if (!activity.resources.getBoolean(R.bool.is_tablet)) {
                        // A throw here is logged and ignored, leaving the orientation unchanged
                        // rather than crashing.
                        try {
                            activity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                        } catch (e: IllegalStateException) {
                            Logger.warn("Unable to lock orientation, message: ${e.message}")
                        }
                    }
                }
            }
        })
    }
}
