/*
 * Exposes the search input's hint for a navigation menu section heading, using an empty string
 * when the input has no hint.
 */
package app.content.viewmodel

import com.blackboard.mosaic.acuau.R
import app.navigation.SearchInput
import app.base.BaseViewModel
import urls.KgoUrl
import app.theme.Theme

internal class NavigationMenuSectionHeadingViewModel(
    private val searchInput: SearchInput,
    private val theme: Theme,
    private val onItemSelected: (url: KgoUrl) -> Unit
) : BaseViewModel(R.layout.navigation_menu_section_heading_view_model) {

    val hint = searchInput.hint ?: ""

}
