package viewtree

import android.view.View
import android.view.ViewGroup

/**
 * Every view below this group, depth first, that matches the filter.
 */
fun ViewGroup.findAllViews(filter: (View) -> Boolean): List<View> {
    val found = mutableListOf<View>()
    for (index in 0 until childCount) {
        val child = getChildAt(index)
        if (filter(child)) {
            found.add(child)
        }
        if (child is ViewGroup) {
            found.addAll(child.findAllViews(filter))
        }
    }
    return found
}
