package app.site

/**
 * The site the app shows.
 */
data class SiteInfo(val id: String)
