package menu

import android.content.Context
import android.content.SharedPreferences
import data.MenuData
import welbemex.kurogo.application.KurogoApplication

/**
 * The site's menus and API hashes: the last ones received, saved in the app's preferences, and
 * the listeners told of new menus. [baseUrl] and [deviceId] are sent with image requests when set.
 */
object MenuManager {
    interface MenuListener {
        fun userMenuUpdate(menuData: MenuData)
        fun navigationMenuUpdate(menuData: MenuData)
    }

    @JvmField var baseUrl: String? = null
    @JvmField var deviceId: String? = null

    /** The JSON keys the menus are saved under: the site they belong to. */
    @JvmField var userMenuKey: String? = null
    @JvmField var navigationMenuKey: String? = null

    @JvmField var userMenu: MenuData? = null
    @JvmField var navigationMenu: MenuData? = null

    @JvmField val listeners = ArrayList<MenuListener>()

    private fun siteKey(): String = baseUrl ?: KurogoApplication.baseUrl

    @JvmStatic fun loadUserMenuKey() { userMenuKey = siteKey() }
    @JvmStatic fun loadNavigationMenuKey() { navigationMenuKey = siteKey() }

    @JvmStatic
    fun preferences(): SharedPreferences =
        KurogoApplication.instance.getSharedPreferences("MenuManager", Context.MODE_PRIVATE)

    @JvmStatic fun saveMenu(name: String, json: String) = save(name, json)
    @JvmStatic fun saveStateHash(hash: String) = save("stateHash", hash)
    @JvmStatic fun saveDeployHash(hash: String) = save("deployHash", hash)
    @JvmStatic fun saveNavigationMenuApiHash(hash: String) = save("navigationMenuAPIHash", hash)
    @JvmStatic fun saveUserMenuApiHash(hash: String) = save("userMenuAPIHash", hash)
    @JvmStatic fun saveSiteConfigApiHash(hash: String) = save("siteConfigAPIHash", hash)
    @JvmStatic fun saveUnreadMessageCount(count: String) = save("unreadMessageCount", count)

    private fun save(key: String, value: String) {
        preferences().edit().putString(key, value).apply()
    }
}
