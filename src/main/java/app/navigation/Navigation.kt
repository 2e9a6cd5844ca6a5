package app.navigation

/**
 * The footer of the navigation menu: HTML text, and the link it opens, if any.
 */
data class NavigationFooter(val text: String?, val link: String?)

/**
 * The search input at the head of the navigation menu.
 */
data class SearchInput(val hint: String?)

/**
 * Where the screen navigates to.
 */
interface Destination
