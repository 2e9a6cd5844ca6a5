package app.menu

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MenuItem
import graphics.ColorFilters
import welbemex.kurogo.views.Toolbar
import ui.updateOverflowMenuIcon
import z7.c0_2
import z7.t_2

class ToolbarIconTarget(
    val toolbar: Toolbar,
    val menuItem: MenuItem,
    val tintEnabled: Boolean
) : c0_2 {
    /**
     * A null bitmap leaves drawable null, so the menu item's icon is cleared.
     */
    override fun b(bitmap: Bitmap?, from: t_2.d_2?) {
        val drawable = bitmap?.let {
            BitmapDrawable(this.toolbar.resources, it).apply {
                if (this@ToolbarIconTarget.tintEnabled) {
                    // This makes all icons appear the same color regardless of the source image.
                    colorFilter = ColorFilters.create(Color.BLACK)
                } else {
                    clearColorFilter()
                }
            }
        }
        menuItem.icon = drawable
        // The overflow icon is refreshed after every bitmap icon update so it follows the new
        // icon.
        toolbar.updateOverflowMenuIcon()
    }

    /**
     * Sets the given drawable, even null, without refreshing the overflow icon.
     */
    override fun a(drawable: Drawable?) {
        menuItem.icon = drawable
    }

    override fun c() {
        toolbar.updateOverflowMenuIcon()
    }
}
