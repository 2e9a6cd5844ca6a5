/*
 * Launches the app against a MockWebServer site that answers the navigation and user menu APIs, a
 * delayed navbar image and plain pages, then checks what the app asks for and shows. Every request
 * path is recorded in asked, while pageHash and error switch the page header and the navigation
 * answer per test. reset clears all three before each test, because the server and companion
 * outlive a single test. Text lookups match a shown view's text or its hint, which covers the
 * search field's placeholder.
 */
package welbemex.kurogo.content

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.dependencies.eventually
import app.navbar.NavbarBackground
import java.awt.image.BufferedImage
import java.time.Duration
import java.util.concurrent.TimeUnit
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import welbemex.kurogo.views.Toolbar

/** The site's menus (its menu API) and the navbar background, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SiteApplication::class)
class SiteMenusTest {
    companion object {
        private const val NAV = "/rest/menu/navigation"
        private lateinit var site: MockWebServer
        /**
         * A thread-safe list, because paths are appended on the server's dispatcher thread while
         * tests count them.
         */
        private val asked = CopyOnWriteArrayList<String>()
        /**
         * When not null, sent as each page's navigation-menu hash header; error swaps the
         * navigation answer for an error object.
         */
        private var pageHash: String? = null
        private var error = false

        @BeforeClass
        @JvmStatic
        fun startSite() {
            // A 2×2 PNG written into an okio Buffer for the navbar image.
            val png = Buffer().also { ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", it.outputStream()) }
            // The titles and texts in these canned answers are what the tests look for on screen.
            val user = """{"userId":"u1","name":"jane","displayName":"Jane","avatar":{"url":"a.png","dark":true},"links":[{"title":"Profile","link":"profile"}]}"""
            val navigation = """{"searchInput":{"hint":"Find"},"sections":[{"title":"Main","links":[{"title":"News","link":"news"}]}],"footer":{"text":"Help","link":"help"}}"""
            site = serveSite { request ->
                val path = request.requestUrl!!.encodedPath.also { asked += it }
                // The navbar image is delayed 300 ms, so the background test can force collections
                // while it loads; any other path is a page reading page plus its path, Home for
                // the root.
                when (path) {
                    NAV -> MockResponse().setBody(if (error) """{"error":{"code":1,"title":"T","message":"M"}}"""
                        else """{"response":{"navigation":$navigation},"navigationMenuAPIHash":"n1"}""")
                    "/rest/menu/user" -> MockResponse().setBody("""{"response":{"user":$user}}""")
                    "/images/navbar.png" -> MockResponse().setBody(png).setBodyDelay(300, TimeUnit.MILLISECONDS)
                    else -> MockResponse().apply { pageHash?.let { setHeader("X-Kurogo-Page-NavigationMenuAPIHash", it) } }
                        .setBody("<html><body>page ${path.trim('/').ifEmpty { "Home" }}</body></html>")
                }
            }
        }
    }

    @Before
    fun reset() {
        asked.clear()
        pageHash = null
        error = false
    }

    private fun launch() = Robolectric.buildActivity(KurogoContentActivity::class.java).setup().get().also { shown("page Home", it) }

    private fun KurogoContentActivity.toolbar() = views(this).filterIsInstance<Toolbar>().single()

    /**
     * Returns the first visible TextView whose text or hint equals the string, or null.
     */
    private fun KurogoContentActivity.text(text: String) = views(this).filterIsInstance<TextView>().find { it.isShown && text in listOf("${it.text}", "${it.hint}") }

    private fun KurogoContentActivity.open(path: String) = handleIntent(Intent().putExtra("url", site.url(path).toString()))

    @Test
    fun menusAreAskedAtStartAndAgainWhenAPageReportsANewHash() {
        val activity = launch()
        // Launch asks for both menus, whose start answer carries hash n1.
        eventually { asked.containsAll(listOf(NAV, "/rest/menu/user")) }
        pageHash = "n2"
        activity.open("/news")
        // A page reporting a different hash, n2, makes the app ask for the navigation menu again
        // but not for the user menu.
        eventually { asked.count { it == NAV } == 2 }
        assertEquals(1, asked.count { it == "/rest/menu/user" })
    }

    @Test
    fun theNavigationMenuListsTheSiteMenuAndALinkOpensItsPage() {
        val activity = launch()
        eventually { activity.toolbar().navigationIcon != null }
        // The icon button inside the toolbar opens the navigation menu once its icon is set.
        views(activity).single { it is ImageButton && it.parent is Toolbar }.performClick()
        // The search hint, section title, link and footer text are all shown.
        eventually { listOf("Find", "Main", "News", "Help").all { activity.text(it) != null } }
        (activity.text("News")!!.parent as View).performClick()
        shown("page news", activity)
        // Following a link shows its page and closes the menu.
        assertEquals(null, activity.text("News"))
        // The footer's link shows in the theme's link colour and opens like a menu link.
        views(activity).single { it is ImageButton && it.parent is Toolbar }.performClick()
        // The menu is reopened to reach the footer.
        eventually { activity.text("Help") != null }
        assertEquals(Color.rgb(0xF2, 0x9D, 0x0C), activity.text("Help")!!.currentTextColor)
        activity.text("Help")!!.performClick()
        shown("page help", activity)
        assertEquals(null, activity.text("Help"))
    }

    @Test
    fun theUserItemShowsTheUserAndPresentsItsLinks() {
        val activity = launch()
        val menu = activity.toolbar().menu
        // The user menu is one toolbar item titled with the display name and carrying an avatar
        // icon.
        eventually { menu.size() == 1 }
        assertEquals("Jane", menu.getItem(0).title)
        assertNotNull(menu.getItem(0).icon)
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        val list = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog)
        // Invoking it opens a list dialog of the user's links, and the first link opens its page.
        assertEquals("Profile", list.items.single())
        list.clickOnItem(0)
        shown("page profile", activity)
    }

    @Test
    fun theNavbarBackgroundShowsOnTheSiteHomeOnly() {
        // The image is loaded anew (an earlier start's stays in NavbarBackground), and a garbage
        // collection while it loads does not lose it.
        val earlier = NavbarBackground.backgroundImage.value
        val activity = launch()
        val toolbar = activity.toolbar()
        // Each poll forces a collection and moves the looper on 50 ms; success needs a bitmap
        // other than any left by a previous test.
        eventually { System.gc(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); NavbarBackground.backgroundImage.value.let { it != null && it !== earlier } }
        assertTrue(toolbar.background is BitmapDrawable)
        activity.open("/news")
        shown("page news", activity)
        // Away from Home, the toolbar background is no longer a bitmap.
        eventually { toolbar.background !is BitmapDrawable }
    }

    @Test
    fun anErrorAnswerLeavesTheMenusAsTheyWere() {
        val activity = launch()
        eventually { activity.toolbar().navigationIcon != null }
        error = true
        pageHash = "n3"
        activity.open("/events")
        // With error on and a new hash n3, the app still asks for the navigation menu again.
        eventually { asked.count { it == NAV } == 2 }
        // Gives the error answer time to be handled before the menu is checked.
        Thread.sleep(500)
        shown("page events", activity)
        views(activity).single { it is ImageButton && it.parent is Toolbar }.performClick()
        // The earlier menu still lists its link.
        eventually { activity.text("News") != null }
    }
}
