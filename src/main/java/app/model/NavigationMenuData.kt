package app.model

import app.navigation.NavigationFooter
import app.navigation.SearchInput

/**
 * The navigation menu: a search input, sections of links and a footer.
 */
data class NavigationMenuData(
    val sections: List<MenuSection>,
    val searchInput: MenuSearchInput? = null,
    val footer: MenuFooter? = null,
)

data class MenuSection(val title: String?, val links: List<MenuLink>)

/**
 * A link of the menu: its title, the link it opens, the URL it shows and a description.
 */
data class MenuLink(val title: String?, val link: String?, val url: String? = null, val description: String? = null)

typealias MenuSearchInput = SearchInput
typealias MenuFooter = NavigationFooter
