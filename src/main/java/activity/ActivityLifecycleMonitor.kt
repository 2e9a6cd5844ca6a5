/*
 * Tracks the app's activities through Application lifecycle callbacks and exposes them as bindable
 * state and event flows. The callbacks call setCurrentActivity and clearCurrentActivity, which
 * keep currentActivity on the latest usable AppCompatActivity. A count of started activities
 * drives isActivityInForeground and the events emitted when the app enters or leaves the
 * foreground. getActivity lets a coroutine wait for an activity through a CompletableDeferred that
 * the next accepted activity completes. UntrackedActivity instances are left out of tracking,
 * counting and events.
 */
package activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import app.observable.bindable
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class ActivityLifecycleMonitor : BaseObservable(),
    Application.ActivityLifecycleCallbacks {
    /**
     * The unlimited extra buffer lets tryEmit from lifecycle callbacks succeed without suspending;
     * with no replay, collectors see only events emitted after they subscribe.
     */
    private val _activityStartedFlow = MutableSharedFlow<AppCompatActivity>(extraBufferCapacity = Int.MAX_VALUE)
    val activityStartedFlow: SharedFlow<AppCompatActivity> = _activityStartedFlow
    private val _activityStoppedFlow = MutableSharedFlow<AppCompatActivity>(extraBufferCapacity = Int.MAX_VALUE)
    val activityStoppedFlow: SharedFlow<AppCompatActivity> = _activityStoppedFlow

    private val _activityResumedFlow = MutableSharedFlow<AppCompatActivity>(extraBufferCapacity = Int.MAX_VALUE)
    val activityResumedFlow: SharedFlow<AppCompatActivity> = _activityResumedFlow

    @get:Bindable
    var isActivityInForeground: Boolean by bindable(false)
        private set

    @get:Bindable
    var currentActivity: AppCompatActivity? by bindable()
        private set
    /**
     * Counts started, tracked activities, and each set recomputes isActivityInForeground: 2 means
     * foreground, and 0 means background.
     */
    private var startedCount = 0
        @Synchronized set(value) {
            val previous = field
            field = value
            if (previous != value) {
                notifyPropertyChanged(6)
            }
            isActivityInForeground = value > 0
        }
    private var pendingActivity: CompletableDeferred<AppCompatActivity>? = null

    /**
     * Only AppCompatActivities that are not UntrackedActivity and are neither finishing nor
     * destroyed become current; any other activity leaves the previous value in place.
     */
    private fun setCurrentActivity(activity: Activity) {
        if (activity is AppCompatActivity &&
            activity !is UntrackedActivity &&
            !activity.isFinishing &&
            !activity.isDestroyed
        ) {
            currentActivity = activity
            pendingActivity?.complete(activity)
            // A completed deferred would hand this activity to later callers even once it is gone.
            pendingActivity = null
        }
    }

    /**
     * The identity check keeps a late stop or destroy of an older activity from clearing a newer
     * one that is already current.
     */
    private fun clearCurrentActivity(activity: Activity) {
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        setCurrentActivity(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        setCurrentActivity(activity)
        if (activity !is UntrackedActivity && activity is AppCompatActivity) {
            _activityResumedFlow.tryEmit(activity)
        }
    }

    @Synchronized
    override fun onActivityStarted(activity: Activity) {
        setCurrentActivity(activity)
        if (activity !is UntrackedActivity) {
            // The started event fires only when the count goes from 0 to 1; for example, starting
            // a second activity raises it to 2 and emits nothing.
            startedCount++
            if (activity is AppCompatActivity && startedCount == 1) {
                _activityStartedFlow.tryEmit(activity)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // No-op.
    }

    @Synchronized
    override fun onActivityStopped(activity: Activity) {
        clearCurrentActivity(activity)
        if (activity !is UntrackedActivity) {
            // The stopped event fires only when the count reaches 0, that is, when the last
            // tracked activity stops.
            startedCount--
            if (activity is AppCompatActivity && startedCount == 0) {
                _activityStoppedFlow.tryEmit(activity)
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // No-op.
    }

    override fun onActivityDestroyed(activity: Activity) {
        clearCurrentActivity(activity)
    }

    suspend fun getActivity(): AppCompatActivity? = coroutineScope {
        // If the current activity is finishing or destroyed, wait until there's another valid activity.
        currentActivity?.takeUnless { it.isFinishing || it.isDestroyed }
            // We may be waiting for another Activity, or nobody has set
            // the value for pendingActivity yet.
            ?: pendingActivity?.await()
            ?: CompletableDeferred<AppCompatActivity>().also {
                // Stored so that later callers await the same deferred and setCurrentActivity can
                // complete it.
                pendingActivity = it
            }.await()
    }
}
