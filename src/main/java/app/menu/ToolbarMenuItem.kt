/*
 * Describes one toolbar action: its title, an optional icon given by resource id or image URL, and
 * its click handler.
 */
package app.menu

import android.view.MenuItem

class ToolbarMenuItem(
    val title: String,
    val icon: IconInfo?,
    val onClick: () -> Unit
) {
    val presentationType: Int = MenuItem.SHOW_AS_ACTION_IF_ROOM

    data class IconInfo(
            val drawableId: Int,
            val imageUrl: String?
    )
}
