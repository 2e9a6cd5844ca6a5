package viewmodel

/**
 * The page the content screen shows; [pageInfo] is null until the page is known.
 */
data class CurrentPage(val pageInfo: PageInfo?) {
    data class PageInfo(val url: String?)
}
