package welbemex.kurogo.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.lifecycle.Observer
import app.menu.MenuClickAdapter
import app.menu.MenuItemClickListener
import app.menu.ToolbarIconTarget
import app.menu.ToolbarMenuItem
import app.navbar.NavbarBackground
import com.squareup.picasso.Picasso

/**
 * The app's toolbar: shows the toolbar menu items and, while attached, the navbar background.
 */
class Toolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.toolbarStyle,
) : androidx.appcompat.widget.Toolbar(context, attrs, defStyleAttr) {

    // Picasso holds its targets weakly, so the toolbar keeps them until the menu changes.
    private val iconTargets = mutableListOf<ToolbarIconTarget>()

    private var defaultBackground: Drawable? = null

    private val backgroundObserver = Observer<Bitmap?> { bitmap ->
        background = bitmap?.let { BitmapDrawable(resources, it) } ?: defaultBackground
    }

    /**
     * Replaces the menu with the given items. A click runs the item's onClick; an icon's image URL
     * is loaded over its drawable.
     */
    fun setMenuItems(items: List<ToolbarMenuItem>) {
        menu.clear()
        iconTargets.clear()
        items.forEach { item ->
            val menuItem = menu.add(item.title)
            menuItem.setShowAsAction(item.presentationType)
            menuItem.setOnMenuItemClickListener(MenuClickAdapter(MenuItemClickListener(item)))
            item.icon?.let { icon ->
                if (icon.drawableId != 0) {
                    menuItem.setIcon(icon.drawableId)
                }
                icon.imageUrl?.let { url ->
                    val target = ToolbarIconTarget(this, menuItem, false)
                    iconTargets.add(target)
                    Picasso.get().load(url)
                        .apply { if (icon.drawableId != 0) placeholder(icon.drawableId) }
                        .into(target)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        defaultBackground = background
        NavbarBackground.navbarBitmap.observeForever(backgroundObserver)
    }

    override fun onDetachedFromWindow() {
        NavbarBackground.navbarBitmap.removeObserver(backgroundObserver)
        background = defaultBackground
        super.onDetachedFromWindow()
    }
}
