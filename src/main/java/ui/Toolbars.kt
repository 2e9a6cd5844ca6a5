package ui

import welbemex.kurogo.views.Toolbar

/**
 * Gives the overflow icon the color filter of the first menu icon that has one, so it matches the
 * icons; with no such icon the overflow icon is left plain.
 */
fun Toolbar.updateOverflowMenuIcon() {
    val menu = menu
    val filter = (0 until menu.size()).firstNotNullOfOrNull { menu.getItem(it).icon?.colorFilter }
    overflowIcon = overflowIcon?.mutate()?.apply { colorFilter = filter }
}
