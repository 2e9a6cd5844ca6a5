package app.dependencies

import activity.ActivityResult
import app.content.ActivityState
import app.content.ConnectivityMessageViewModel
import app.content.PageStateStore
import app.content.SiteConfig
import locationservice.LocationService
import login.LoginStatus
import menu.NavigationMenu
import x8.r0
import x8.s0_2

/**
 * Dependencies interface for EntryPoint operations.
 */
interface EntryPointDependencies {
    fun getActivityState(): ActivityState
    fun getPageState(): PageStateStore
    fun getNavigationMenu(): NavigationMenu
    fun getSiteConfig(): SiteConfig
    fun getContentRequestQueue(): ConnectivityMessageViewModel
    fun getLocationService(): LocationService

    /**
     * Connectivity comes as a stream of Boolean values, so callers can react to changes.
     */
    fun getInternetConnectivityFlow(): s0_2<Boolean>
    fun getLoginStatus(): LoginStatus
    /**
     * Activity results are delivered through this stream.
     */
    fun getActiveRequestFlow(): r0<ActivityResult>
    fun refreshSession()
    fun resetSession()
}
