/*
 * Receives Picasso's asynchronous load results for a toolbar menu icon and installs them on the
 * MenuItem. A placeholder is shown while the image loads. A loaded bitmap is wrapped as a drawable
 * and optionally tinted black. On both success and failure, the toolbar's overflow icon is
 * refreshed.
 */
package app.menu

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MenuItem
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import graphics.ColorFilters
import welbemex.kurogo.views.Toolbar
import ui.updateOverflowMenuIcon

class ToolbarIconTarget(
    val toolbar: Toolbar,
    val menuItem: MenuItem,
    val tintEnabled: Boolean
) : Target {
    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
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
        // A null bitmap leaves the item with no icon and replaces the placeholder.
        menuItem.icon = drawable
        toolbar.updateOverflowMenuIcon()
    }

    override fun onPrepareLoad(drawable: Drawable?) {
        menuItem.icon = drawable
    }

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        toolbar.updateOverflowMenuIcon()
    }
}
