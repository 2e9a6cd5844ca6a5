/*
 * Holds a navigation menu section's title and theme for the section header layout.
 */
package app.content.viewmodel

import app.base.BaseViewModel
import app.theme.Theme
import app.util.Values
import com.blackboard.mosaic.acuau.R

class NavigationMenuSectionHeaderViewModel(
    title: String?,
    val theme: Theme,
) : BaseViewModel(R.layout.navigation_menu_section_header_view_model) {
    val title: String = Values.checkNotNull(title)
}
