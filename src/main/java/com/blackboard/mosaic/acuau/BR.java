package com.blackboard.mosaic.acuau;

/**
 * The data-binding ids, written by hand (the data-binding compiler is not part of this build).
 */
public class BR {
    public static final int _all = 0;
    public static final int activityInForeground = 1;
    public static final int currentActivity = 3;
    public static final int viewModel = 5;
}
