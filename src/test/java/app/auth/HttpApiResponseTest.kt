/*
 * Feeds ApiResponseParser JSON strings with a MenuResponseParser as listener. It checks how errors
 * are kept and how hashes and menus are saved to MenuManager's preferences. It also checks that
 * MenuManager's listeners are told of each menu.
 */
package app.auth

import data.MenuData
import errors.ServerError
import menu.MenuManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ApiResponseParser with MenuResponseParser as its listener. */
@RunWith(RobolectricTestRunner::class)
class HttpApiResponseTest {
    @Test
    fun anErrorIsHeldAndNoHashIsKept() {
        val parser = ApiResponseParser()
        // An error object makes parsing return false even though a stateHash is given.
        assertFalse(parser.parseResponseJson("""{"error":{"code":"42","title":"T","message":"M","data":"D"},"stateHash":"s"}""", MenuResponseParser("user")))
        // The error's code arrives as the string "42" and is kept as the number 42.
        assertEquals(42, (parser.error as ServerError).code)
        assertEquals("D", (parser.error as ServerError).data)
        // With an error present, the given stateHash "s" is not kept, so stateHash stays empty.
        assertEquals("", parser.stateHash)
        val broken = ApiResponseParser()
        // Malformed JSON also returns false and still leaves an error behind.
        assertFalse(broken.parseResponseJson("{", MenuResponseParser("user")))
        assertNotNull(broken.error)
    }

    @Test
    fun hashesAndMenusAreSavedAndListenersTold() {
        val told = mutableListOf<String>()
        // The listener goes into MenuManager's global list, the same path SiteMenus uses.
        MenuManager.listeners.add(object : MenuManager.MenuListener {
            override fun userMenuUpdate(menuData: MenuData) { told.add("user " + menuData.json) }
            override fun navigationMenuUpdate(menuData: MenuData) { told.add("navigation " + menuData.json) }
        })
        MenuManager.baseUrl = "site"
        val parser = ApiResponseParser()
        // stateHash is given as the number 3 and is read back as the text "3".
        val json = """{"response":{"user":{"a":1},"navigation":{"b":2}},"stateHash":3,"deployHash":"d"}"""
        assertTrue(parser.parseResponseJson(json, MenuResponseParser("navigation")))
        assertEquals("3", parser.stateHash)
        assertEquals("d", parser.deployHash)
        val saved = MenuManager.preferences()
        assertEquals("3", saved.getString("stateHash", null))
        // Each saved menu is wrapped in an object keyed by MenuManager.baseUrl, here "site".
        assertEquals("""{"site":{"a":1}}""", saved.getString("UserMenu", null))
        assertEquals("""{"site":{"b":2}}""", saved.getString("NavigationMenu", null))
        // Both menus in the response are reported, user first, even though the parser was made for
        // navigation.
        assertEquals(listOf("user {\"a\":1}", "navigation {\"b\":2}"), told)
    }
}
