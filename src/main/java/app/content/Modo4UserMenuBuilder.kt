/*
 * Turns a user API response and the current content state into the toolbar's user menu item, with
 * a label, an icon and a click handler.
 */
package app.content

import app.menu.ToolbarMenuItem
import com.blackboard.mosaic.acuau.R
import links.KgoUrlCreator

class Modo4UserMenuBuilder(private val initializer: Modo4ContentInitializer) {
    fun build(response: UserMenuApiResponse, content: ContentState): ToolbarMenuItem {
        val userMenuState = initializer.vm._userMenuState.value
        val menuPresenter = initializer.menuPresenter
        val avatar = userMenuState?.menu?.avatar
        // A missing menu state or avatar counts as not dark, so the light icon is chosen.
        val isDark = avatar?.isDark() == true
        val iconId = if (isDark) R.drawable.menu_user_dark else R.drawable.menu_user
        // Falls back to the plain name when no display name is set.
        val name = response.displayName ?: response.name
        val userId = response.userId
        // iconUrl stays null when the creator returns null, leaving only the drawable id in the
        // icon info.
        val iconUrl = KgoUrlCreator.create(userId)?.toUrl()
        val icon = ToolbarMenuItem.IconInfo(iconId, iconUrl)
        val navigator = Modo4MenuClick(content, menuPresenter, response)
        return ToolbarMenuItem(name, icon, navigator)
    }
}
