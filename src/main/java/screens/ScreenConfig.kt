package screens

import urls.KgoUrl

/**
 * One tab of a multi-tab screen: the URL it shows, if any, and its title.
 */
data class ScreenConfig(val kgoUrl: ScreenUrl?, val title: String? = null) {
    /**
     * A tab's URL and its kind; a tab of kind "none" is loaded only when asked.
     */
    class ScreenUrl(url: String, val kind: String) : KgoUrl(url)
}
