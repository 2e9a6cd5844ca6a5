/*
 * Keeps the site's navigation and user menus current. start registers the object with MenuManager
 * and watches each successful page response for its navigation and user menu hashes. When a hash
 * is new, it asks the site's menu API for that menu on the IO dispatcher. The parsed answer
 * reaches navigationMenuUpdate or userMenuUpdate through MenuManager, and these publish into the
 * navigation and user flows. userItem pairs the user flow with the shown content and opens
 * presentUserMenu when the user item is picked.
 */
package welbemex.kurogo.content

import android.app.AlertDialog
import app.auth.ApiResponseParser
import app.auth.ClientHolder
import app.auth.MenuResponseParser
import app.content.ContentState
import app.content.Modo4ContentInitializer
import app.content.UserMenuApiResponse
import app.dependencies.EntryPointDependenciesImpl
import app.model.MenuLink
import app.model.MenuSection
import app.model.NavigationMenuData
import app.navigation.NavigationFooter
import app.navigation.SearchInput
import com.fasterxml.jackson.databind.JsonNode
import data.MenuData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import links.KgoUrlCreator
import logging.Logger
import menu.MenuManager
import okhttp3.Request
import viewmodel.GeneralApiResponse
import java.io.IOException

/**
 * The site's menus: asked of the menu API (`rest/menu/navigation`, `rest/menu/user`) at start and
 * again when a page reports a menu hash other than the last one; MenuManager hands the answers to
 * the navigation menu ([navigation]) and the toolbar's user item ([userItem]).
 */
class SiteMenus(private val dependencies: EntryPointDependenciesImpl, content: Flow<ContentState>) : MenuManager.MenuListener {
    val navigation = MutableStateFlow<NavigationMenuData?>(null)
    private val user = MutableStateFlow<UserMenuApiResponse?>(null)
    val userItem = Modo4ContentInitializer(Modo4ContentInitializer.UserMenuSource(user, content), ::presentUserMenu)

    fun start(scope: CoroutineScope) {
        MenuManager.listeners.add(this)
        // Only Success responses carry menu hashes, so error responses never trigger a fetch.
        val pages = dependencies.getContentViewModel().generalApiResponse.filterIsInstance<GeneralApiResponse.Success>()
        fetchOnNewHash(scope, pages.map { it.navigationMenuApiHash }, "navigation")
        fetchOnNewHash(scope, pages.map { it.userMenuApiHash }, "user")
    }

    /** No hash is known at start, so the menu is asked for then; the last hash is the one saved. */
    private fun fetchOnNewHash(scope: CoroutineScope, hashes: Flow<String?>, name: String) = scope.launch(Dispatchers.IO) {
        // distinctUntilChanged stops a page that repeats the same hash from fetching again. The
        // filter then drops a hash equal to the one saved under, for example,
        // navigationMenuAPIHash. A null hash always passes, so it always fetches.
        hashes.distinctUntilChanged()
            .filter { it == null || it != MenuManager.preferences().getString("${name}MenuAPIHash", null) }
            .collect {
                try {
                    // A blocking execute is acceptable here because the collector runs on the IO
                    // dispatcher. use closes the response after the body is parsed. The parser
                    // hands the menu on to the listeners rather than returning it.
                    ClientHolder.client.newCall(Request.Builder().url("${MenuManager.baseUrl}rest/menu/$name").build()).execute()
                        .use { ApiResponseParser().parseResponseJson(it.body?.string(), MenuResponseParser(name)) }
                } catch (e: IOException) {
                    // A network failure only logs. The collector keeps running, so the next new
                    // hash tries again.
                    Logger.warn("Menu $name not loaded: $e")
                }
            }
    }

    /**
     * Jackson's path returns a missing node when sections is absent, and mapping over it gives an
     * empty section list. get returns null, so an absent searchInput or footer becomes null.
     */
    override fun navigationMenuUpdate(menuData: MenuData) {
        val json = menuData.json
        navigation.value = NavigationMenuData(
            json.path("sections").map { MenuSection(it.text("title"), links(it)) },
            json.get("searchInput")?.let { SearchInput(it.text("hint")) },
            json.get("footer")?.let { NavigationFooter(it.text("text"), it.text("link")) },
        )
    }

    override fun userMenuUpdate(menuData: MenuData) {
        val json = menuData.json
        // The avatar is null when the JSON has no avatar. dark reads as false when it is missing.
        val avatar = json.get("avatar")?.let { Modo4ContentInitializer.Avatar(it.text("url"), it.path("dark").asBoolean()) }
        // The avatar state is set before user changes, so the user item sees the new avatar when
        // the user flow emits.
        userItem.vm._userMenuState.value = Modo4ContentInitializer.UserMenuState(Modo4ContentInitializer.UserMenu(avatar))
        // name falls back to an empty string, while userId and displayName may stay null.
        user.value = UserMenuApiResponse(json.text("userId"), json.text("name") ?: "", json.text("displayName"))
    }

    /** The user menu's links in a plain list; a pick opens its link in the app. */
    private fun presentUserMenu(content: ContentState, response: UserMenuApiResponse) {
        // The links come from MenuManager's saved user menu, not from the response passed in,
        // which only supplies the title.
        val links = links(MenuManager.userMenu?.json)
        // If no activity is in front, no dialog is shown and the call simply returns.
        AlertDialog.Builder(dependencies.getActivityMonitor().currentActivity ?: return)
            .setTitle(response.displayName ?: response.name)
            .setItems(links.map { it.title }.toTypedArray()) { _, index -> KgoUrlCreator.create(links[index].link)?.let(dependencies.openLink) }
            .show()
    }

    /**
     * Gives an empty list when the JSON is null or has no links array.
     */
    private fun links(json: JsonNode?) =
        json?.path("links")?.map { MenuLink(it.text("title"), it.text("link"), it.text("url"), it.text("description")) }.orEmpty()

    /**
     * Treats an explicit JSON null like a missing field. Without this, asText on a null node would
     * return the text "null".
     */
    private fun JsonNode.text(name: String) = get(name)?.takeUnless { it.isNull }?.asText()
}
