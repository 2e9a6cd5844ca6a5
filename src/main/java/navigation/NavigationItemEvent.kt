package navigation

import urls.KurogoUrl

/** A request to open [url] from the navigation menu. */
data class NavigationItemEvent(val url: KurogoUrl)
