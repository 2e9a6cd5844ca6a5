package app.dependencies

import activity.ActivityResult
import app.content.ActivityState
import app.content.ConnectivityMessageViewModel
import app.content.PageStateStore
import app.content.SiteConfig
import locationservice.LocationService
import login.LoginStatus
import navigation.NavigationMenu
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow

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
    fun getInternetConnectivityFlow(): MutableStateFlow<Boolean>
    fun getLoginStatus(): LoginStatus
    /**
     * Activity results are delivered through this stream.
     */
    fun getActiveRequestFlow(): SharedFlow<ActivityResult>
    fun refreshSession()
    fun resetSession()
}
