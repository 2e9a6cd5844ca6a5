package app.content

import screens.ScreenConfig

/**
 * A multi-tab screen's tabs and the index of the selected one.
 */
data class MultiState(val configs: List<ScreenConfig>, val index: Int)
