/*
 * Turns a stream of navigation menu data and a theme stream into LiveData for the menu screen: a
 * menu action and a flat list of item view models. Menu data passes through menuData, which drops
 * empty menus, then splits into search input, sections and footer. The items list is rebuilt whole
 * when any of those or the theme changes. Open state lives in menuOpen, which the menu actions and
 * link clicks write, and menuState recomputes from it and hasMenu.
 */
package app.content.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import app.base.BaseViewModel
import urls.KgoUrl
import app.menu.CloseAction
import app.menu.MenuAction
import app.menu.NavigateAction
import app.menu.NoneAction
import app.model.MenuFooter
import app.model.MenuSearchInput
import app.model.MenuSection
import app.model.NavigationMenuData
import app.theme.Theme
import com.blackboard.mosaic.acuau.R
import kotlinx.coroutines.flow.Flow

class NavigationMenuViewModel(
    val navigationMenuData: Flow<NavigationMenuData?>,
    val themeSource: Flow<Theme>,
    private val onLinkClick: (KgoUrl) -> Unit,
) : BaseViewModel(R.layout.navigation_menu_view_model) {

    // A menu without any sections counts as no menu.
    val menuData = navigationMenuData.asLiveData().map { if (it == null || it.sections.isEmpty()) null else it }
    val hasMenu = menuData.map { it != null }
    val searchInput = menuData.map { it?.searchInput }
    val footer = menuData.map { it?.footer }
    val sections = menuData.map { it?.sections ?: emptyList() }
    val theme = themeSource.asLiveData()

    private val menuOpen = MutableLiveData<Boolean>()

    /**
     * With no menu the action is NoneAction; otherwise an open menu offers CloseAction and a
     * closed one NavigateAction. Each of these sets menuOpen, so this value recomputes, and
     * menuOpen counts as closed until it is first set.
     */
    val menuState = MediatorLiveData<MenuAction>().apply {
        fun updateMenuState(isOpen: Boolean, hasMenu: Boolean) {
            value = when {
                !hasMenu -> NoneAction
                isOpen -> CloseAction { menuOpen.value = false }
                else -> NavigateAction { menuOpen.value = true }
            }
        }
        addSource(hasMenu) {
            val isOpen = menuOpen.value ?: false
            updateMenuState(isOpen = isOpen, hasMenu = it)
        }
        addSource(menuOpen) {
            val hasMenuItems = hasMenu.value ?: false
            updateMenuState(isOpen = it, hasMenu = hasMenuItems)
        }
    }

    /**
     * Each source rebuilds from its own new value plus the others' current values, so a source
     * that has not emitted yet reads as null.
     */
    val items: MediatorLiveData<List<BaseViewModel>> =
        MediatorLiveData<List<BaseViewModel>>().apply {
            addSource(sections) { value = buildMenuItems(theme.value, searchInput.value, it, footer.value) }
            addSource(theme) { value = buildMenuItems(it, searchInput.value, sections.value, footer.value) }
            addSource(searchInput) { value = buildMenuItems(theme.value, it, sections.value, footer.value) }
            addSource(footer) { value = buildMenuItems(theme.value, searchInput.value, sections.value, it) }
        }

    private fun buildMenuItems(
        theme: Theme?,
        searchInput: MenuSearchInput?,
        sections: List<MenuSection>?,
        footer: MenuFooter?
    ): List<BaseViewModel> {
        // No item can be styled without a theme, so the list stays empty until the theme emits.
        if (theme == null) return emptyList()
        // The order is the search heading if present, then each section's header followed by its
        // links, then the footer if present.
        return listOfNotNull(
            searchInput?.let { NavigationMenuSectionHeadingViewModel(searchInput = searchInput, theme = theme, onItemSelected = ::openLink) },
        ) + sections.orEmpty()
            .flatMap { section ->
                listOf(NavigationMenuSectionHeaderViewModel(title = section.title, theme = theme)) +
                    section.links.map {
                        NavigationMenuLinkViewModel(menuLink = it, theme = theme, onLinkClick = ::openLink)
                    }
            } + listOfNotNull(
            footer?.let {
                NavigationMenuFooterViewModel(
                    params = NavigationMenuFooterContent(it, NavigationMenuColors(theme.primaryColor, theme.secondaryColor, theme.accentColor)),
                    onItemSelected = ::openLink
                )
            },
        )
    }

    /**
     * Closes the menu before handing the url to the caller.
     */
    private fun openLink(kgoUrl: KgoUrl) {
        menuOpen.value = false
        onLinkClick(kgoUrl)
    }

}
