/*
 * Wraps one menu link for the navigation menu link layout, exposing its title, url and description
 * along with the theme and click callback.
 */
package app.content.viewmodel

import app.base.BaseViewModel
import urls.KgoUrl
import urls.KurogoUrl
import app.model.MenuLink
import app.theme.Theme
import links.KgoUrlCreator
import com.blackboard.mosaic.acuau.R

class NavigationMenuLinkViewModel(
    val menuLink: MenuLink,
    val theme: Theme,
    val onLinkClick: (KgoUrl) -> Unit,
) : BaseViewModel(R.layout.navigation_menu_link_view_model) {

    /**
     * This is null when the menu link has no link, and it is built only on first read.
     */
    val kgoUrl: KurogoUrl? by lazy { menuLink.link?.let { KgoUrlCreator.create(it) } }
    val title = menuLink.title
    val url = menuLink.url
    val description = menuLink.description
}
