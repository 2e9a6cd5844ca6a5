package app.content.viewmodel

import app.navigation.NavigationFooter

/**
 * The navigation menu's footer and the colours it is drawn in.
 */
class FooterParams(val footer: NavigationFooter, val style: FooterStyle)

/**
 * The footer's colours, from the theme's primary, secondary and accent colours.
 */
class FooterStyle(val textColor: Int, val backgroundColor: Int, val linkColor: Int)

typealias NavigationMenuFooterContent = FooterParams
typealias NavigationMenuColors = FooterStyle
