/*
 * Declares what entry point code needs from its host, exposing shared state holders and view
 * models as properties and operations as functions.
 */
package app.dependencies

import activity.ActivityResult
import app.content.ActivityState
import app.content.ConnectivityMessageViewModel
import app.content.MultiContentViewModel
import app.content.PageStateStore
import app.content.SiteConfig
import app.content.viewmodel.ScreenViewModel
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
    val pageState: PageStateStore
    val navigationMenu: NavigationMenu
    val siteConfig: SiteConfig
    val connectivityMessageViewModel: ConnectivityMessageViewModel
    fun getLocationService(): LocationService

    /**
     * Exposed as mutable, so any holder can both read and set the connectivity value.
     */
    val internetConnectivityFlow: MutableStateFlow<Boolean>
    fun getLoginStatus(): LoginStatus
    fun getActiveRequestFlow(): SharedFlow<ActivityResult>
    /**
     * The only two commands in the contract; everything else is a getter or a state holder.
     */
    fun refreshSession()
    fun resetSession()
    val multiContentViewModel: MultiContentViewModel
    val screenViewModel: ScreenViewModel
}
