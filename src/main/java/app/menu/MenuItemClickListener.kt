/*
 * Adapts a ToolbarMenuItem's onClick into a menu click handler that always reports the click as
 * handled.
 */
package app.menu

import android.view.MenuItem

class MenuItemClickListener(
    val item: ToolbarMenuItem
) : (android.view.MenuItem) -> Boolean {
    override fun invoke(menuItem: MenuItem): Boolean {
        item.onClick()
        return true
    }
}
