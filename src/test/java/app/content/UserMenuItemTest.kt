/*
 * Checks that Modo4ContentInitializer turns the user from UserMenuSource into a single toolbar
 * item. The item is titled by display name or else username, uses the dark user drawable, and
 * resolves the avatar path to a full URL. Clicking it passes the current content state and the
 * user to the present callback.
 */
package app.content

import androidx.lifecycle.MutableLiveData
import app.content.ContentTestSupport.request
import app.content.ContentTestSupport.site
import app.dependencies.eventually
import app.content.Modo4ContentInitializer.Avatar
import app.content.Modo4ContentInitializer.UserMenu
import app.content.Modo4ContentInitializer.UserMenuSource
import app.content.Modo4ContentInitializer.UserMenuState
import app.menu.ToolbarMenuItem
import app.menu.ToolbarViewModel
import com.blackboard.mosaic.acuau.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserMenuItemTest {
    private val app = site()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun theUserItemIsBuiltFromTheUserAndPresentsTheMenuWhenClicked() {
        val toolbar = ToolbarViewModel(emptyFlow(), MutableLiveData(), emptyFlow())
        val user = MutableStateFlow<UserMenuApiResponse?>(null)
        val content = ContentState(request("${app}a"))
        val presented = mutableListOf<Pair<ContentState, UserMenuApiResponse>>()
        val initializer = Modo4ContentInitializer(UserMenuSource(user, MutableStateFlow(content))) { c, u -> presented += c to u }
        // Set before start, so the item is built with a dark avatar.
        initializer.vm._userMenuState.value = UserMenuState(UserMenu(Avatar(null, dark = true)))
        initializer.start(scope, toolbar)

        val jane = UserMenuApiResponse("avatars/jane.png", "jane", displayName = "Jane Doe")
        user.value = jane
        // The item is built asynchronously on the main dispatcher, so the test polls for it.
        eventually { toolbar.menuItems.value.orEmpty().isNotEmpty() }
        val item: ToolbarMenuItem = toolbar.menuItems.value!!.single()
        assertEquals("Jane Doe", item.title)
        // avatars/jane.png resolves against the host root, not the /app/ site path.
        assertEquals(ToolbarMenuItem.IconInfo(R.drawable.menu_user_dark, "http://site.test/avatars/jane.png"), item.icon)
        item.onClick()
        assertEquals(listOf(content to jane), presented)

        // With no display name the username becomes the title. With no avatar path the icon stays,
        // but it has no image URL.
        user.value = UserMenuApiResponse(null, "bob")
        eventually { toolbar.menuItems.value!!.single().title == "bob" }
        assertEquals(null, toolbar.menuItems.value!!.single().icon!!.imageUrl)
    }
}
