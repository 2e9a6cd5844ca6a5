/*
 * Feeds NavigationMenuViewModel a flow of menu data and checks the item list it builds, the menu
 * state transitions, and that a link click passes its URL to the open callback. The LiveData are
 * observed forever so they stay active, and idle runs the main looper so flow values reach them.
 */
package app.content

import android.os.Looper
import app.content.ContentTestSupport.site
import app.content.viewmodel.NavigationMenuLinkViewModel
import app.content.viewmodel.NavigationMenuViewModel
import app.menu.CloseAction
import app.menu.NavigateAction
import app.menu.NoneAction
import app.model.MenuLink
import app.model.MenuSection
import app.model.NavigationMenuData
import app.navigation.NavigationFooter
import app.navigation.SearchInput
import app.theme.Theme
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import urls.KgoUrl

@RunWith(RobolectricTestRunner::class)
class NavigationMenuViewModelTest {
    private val app = site()
    private val opened = mutableListOf<KgoUrl>()
    private val data = MutableStateFlow<NavigationMenuData?>(
        NavigationMenuData(
            listOf(
                MenuSection("One", listOf(MenuLink("A", "${app}a"), MenuLink("B", "${app}b"))),
                MenuSection("Two", listOf(MenuLink("C", "${app}c"))),
            ),
            SearchInput("Search"),
            NavigationFooter("<b>Help</b>", "${app}help"),
        )
    )
    private val menu = NavigationMenuViewModel(data, flowOf(Theme(1, 2, 3)), { opened += it }).apply {
        items.observeForever { }
        menuState.observeForever { }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun buildsTheItemsInOrderAndALinkClickClosesTheMenuAndOpensTheLink() {
        idle()
        val kinds = menu.items.value!!.map { it.javaClass.simpleName.removePrefix("NavigationMenu").removeSuffix("ViewModel") }
        // A heading, then a header for each section followed by its links, then the footer.
        assertEquals(listOf("SectionHeading", "SectionHeader", "Link", "Link", "SectionHeader", "Link", "Footer"), kinds)

        // Invoking the initial state's callback switches the state to close.
        menu.menuState.value!!.callback()
        assertTrue(menu.menuState.value is CloseAction)
        // Index 3 is link B: heading, header One, link A, link B.
        val link = menu.items.value!![3] as NavigationMenuLinkViewModel
        link.onLinkClick(link.kgoUrl!!)
        assertTrue(menu.menuState.value is NavigateAction)
        assertEquals("${app}b", opened.single().fullUrl())
    }

    @Test
    fun noSectionsMeansNoMenu() {
        idle()
        // Replacing the data derives both values again, and the looper must run again before the
        // new values arrive.
        data.value = NavigationMenuData(emptyList())
        idle()
        assertSame(NoneAction, menu.menuState.value)
        assertEquals(listOf<Any>(), menu.sections.value)
    }
}
