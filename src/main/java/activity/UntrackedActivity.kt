package activity

/**
 * An activity that the ActivityLifecycleMonitor leaves out: it never becomes the current activity
 * and does not count toward the foreground.
 */
interface UntrackedActivity
