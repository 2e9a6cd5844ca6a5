package app.theme

/**
 * The colours of the navigation menu.
 */
data class Theme(val primaryColor: Int, val secondaryColor: Int, val accentColor: Int)

/**
 * The site's theme, as the content screens draw it.
 */
data class SiteTheme(val theme: Theme)
