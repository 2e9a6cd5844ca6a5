package page

/**
 * The title of the page shown.
 */
data class PageTitle(val title: String?)
