/*
 * Builds the app's shared handlers and hands them out through the EntryPointDependencies members
 * and its getters. Most members that depend on the screen read the lazy screen property, so the
 * contentScreen factory runs on the first such read rather than at construction. showContent sends
 * a request through NavigationState to the screen's open. Page updates passed to the interceptor's
 * second page channel are emitted into refreshChannel from coroutineScope. refreshSession and
 * resetSession each hand this object to a new action.
 */
package app.dependencies

import activity.ActivityLifecycleMonitor
import activity.ActivityResult
import android.content.Context
import app.auth.PageChannels
import app.auth.PageRequestInterceptor
import app.auth.PageUpdate
import app.auth.RequestParams
import app.auth.UpdatedContentMessageRequest
import app.content.ActivityState
import app.content.ConnectivityMessageViewModel
import app.content.ContentRequest
import app.content.MultiContentViewModel
import app.content.viewmodel.ScreenViewModel
import app.content.PageStateStore
import app.content.SiteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.map
import locationservice.LocationService
import login.LoginCallbacks
import login.LoginStatus
import navigation.NavigationMenu
import network.NetworkStatus
import token.TokenProvider
import urls.KgoUrl
import viewmodel.LoginPresenter
import viewmodel.PageViewModel
import welbemex.kurogo.application.KurogoApplication

/**
 * The app's dependencies: creates the handlers of this package and hands them on.
 *
 * @param contentScreen builds the content screen's view models from these dependencies; it runs
 * once, on the first use of the screen.
 * @param internetConnectivity whether the device is online; the content screen feeds it.
 */
class EntryPointDependenciesImpl(
    val context: Context,
    private val activityMonitor: ActivityLifecycleMonitor,
    contentScreen: (EntryPointDependenciesImpl) -> ContentScreen,
    private val internetConnectivity: MutableStateFlow<Boolean> =
        MutableStateFlow(KurogoApplication.isNetworkAvailable(context))
) : EntryPointDependencies {

    /**
     * With SupervisorJob, one failed child, such as a page-update emit, does not cancel the scope
     * or the other work launched in it. Dispatchers.Default keeps that work off the main thread.
     */
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Updated-content messages for the web content (its updatedContentMessageRequests). */
    val reloadChannel = MutableSharedFlow<UpdatedContentMessageRequest>()

    /** Refreshed pages for the web content (its cachedPageUpdates). */
    val refreshChannel = MutableSharedFlow<PageUpdate>()

    /**
     * True maps to Available and false to Disconnected. Because it maps a StateFlow, each new
     * collector first gets the current connectivity.
     */
    val networkStatusFlow: Flow<NetworkStatus> =
        internetConnectivity.map { if (it) NetworkStatus.Available else NetworkStatus.Disconnected }

    /** Activity results, for the screen's page state to publish. */
    val activityResults = MutableSharedFlow<ActivityResult>(replay = 1, extraBufferCapacity = 16)

    /**
     * Built on the first read, whether from navigationState, appContentController, pageStateStore
     * or any override below. Those take lambdas that read this property when called, so their
     * construction does not build the screen.
     */
    private val screen by lazy { contentScreen(this) }
    private val navigationState = NavigationState { screen }
    /**
     * Active only while the screen has a front stack. show opens through screen.open, and reset
     * pops each entry of that stack.
     */
    private val appContentController = ContentController({ screen.activeStack() }, { screen.open(it) })

    /** This program shows no guest content, so the guest controller has no stack. */
    private val guestContentController = ContentController({ null })
    private val contentViewModel = PageViewModel()
    /**
     * Created once on first use. getLocationProvider and getLocationService both return this same
     * instance.
     */
    private val deviceLocation by lazy { LocationService(context) }
    private val appNavigationMenu by lazy { NavigationMenu(coroutineScope, navigationState) }
    private val loginStatus = LoginStatus(LoginCallbacks.responses)

    /**
     * Held as a Lazy rather than a value. LoginPresenterProvider reads its value, which creates
     * the presenter on the first call and returns the same one after that.
     */
    val loginPresenter = lazy { LoginPresenter(LoginRedirectHandler(this)) }
    val pageStateStore = lazy { screen.pageState }

    /** The navigation menu's link clicks. */
    val openLink: (KgoUrl) -> Unit = ContentRequestRouter(this)
    val contentRequestHandler: (Int, ContentRequest) -> Unit = ContentRequestHandler(this)
    val internetConnectionRequirer = InternetConnectionRequirer(this)
    val locationRepositoryFactory = LocationRepositoryFactory(this)
    val tokenGetter = TokenGetter(TokenProvider(LoginCallbacks.responses))
    val activityGetter = ActivityGetter(activityMonitor)
    val currentPageState: () -> viewmodel.CurrentPage? = CurrentPageStateProvider(this)
    val currentPageUrl: () -> String? = CurrentPageUrlProvider(this)
    val pageStateLookup: (String) -> Any? = PageStateLookup

    /** Gives the page interceptor its listeners and page channels. */
    fun joinInterceptor(interceptor: PageRequestInterceptor) {
        // Each call sets new handler instances on the interceptor, replacing any set by an earlier
        // call.
        interceptor.loginListener = LoginRedirectHandler(this)
        interceptor.redirectListener = AuthResultHandler(this)
        interceptor.headersListener = PageHashHeaderHandler(this)
        // Updates given to the second channel reach refreshChannel by a launch in coroutineScope,
        // so the caller does not wait on the emit.
        interceptor.pageChannels = PageChannels(EntryPointCallbackHandler(this), PageUpdateCallbackHandler(this))
    }

    /** Opens the URL's content. */
    fun showContent(url: KgoUrl) {
        // When the URL gives no string, RequestParams gets an empty string. The request then goes
        // to the screen's open.
        navigationState.open(ContentRequest(url, RequestParams(url.getUrlString() ?: "")))
    }

    fun getAppContentController() = appContentController
    fun getGuestContentController() = guestContentController
    fun getNavigationState() = navigationState
    fun getContentViewModel() = contentViewModel
    fun getActivityMonitor() = activityMonitor
    fun getLocationProvider() = deviceLocation

    /**
     * These overrides read the screen on every call, so whichever runs first builds it.
     */
    override fun getActivityState(): ActivityState = screen.activityState
    override val pageState: PageStateStore get() = screen.pageState
    override val navigationMenu: NavigationMenu get() = appNavigationMenu
    override val siteConfig: SiteConfig get() = screen.siteConfig
    override val connectivityMessageViewModel: ConnectivityMessageViewModel get() = screen.connectivityMessageViewModel
    override fun getLocationService(): LocationService = deviceLocation
    override val internetConnectivityFlow: MutableStateFlow<Boolean> get() = internetConnectivity
    override fun getLoginStatus(): LoginStatus = loginStatus
    override fun getActiveRequestFlow(): SharedFlow<ActivityResult> = activityResults
    override val multiContentViewModel: MultiContentViewModel get() = screen.multiContentViewModel
    override val screenViewModel: ScreenViewModel get() = screen.screenViewModel

    /**
     * Each call builds a new action and runs it at once. resetSession below does the same with its
     * own action.
     */
    override fun refreshSession() {
        StateCleanupAction(this)()
    }

    override fun resetSession() {
        ClearAllDataAction(this)()
    }
}
