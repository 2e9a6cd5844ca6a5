package app.page

import kotlinx.coroutines.flow.Flow

/**
 * The page a web view shows. It is onboarded once its first load has succeeded; equality rests on
 * the URL alone.
 */
data class PageSource(val url: String) {
    var onboarded: Boolean = false
}

/**
 * The web state of a web view view model.
 */
class WebState(val pageSource: PageSource?)

/**
 * The pages a web view view model shows, one after another.
 */
class PageState(val pageFlow: Flow<PageData?>)

/**
 * One loaded page. Every load is a new value, even for the same page.
 */
class PageData(val url: String?, val title: String?, val navigation: PageNavigation?, val html: String)

/**
 * Where a web view navigated: nowhere yet, or a URL.
 */
sealed class PageNavigation {
    object None : PageNavigation()
    data class Url(val url: String) : PageNavigation()
}
