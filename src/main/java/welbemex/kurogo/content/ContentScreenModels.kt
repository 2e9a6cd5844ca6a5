package welbemex.kurogo.content

import android.graphics.Color
import android.view.View
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import app.content.ActivityState
import app.content.AppLinkHandler
import app.content.ConnectivityMessageViewModel
import app.content.ContentDownloader
import app.content.ContentInitializer
import app.content.ContentQueue
import app.content.ContentRequest
import app.content.ContentRequestRunner
import app.content.ContentState
import app.content.Multi
import app.content.MultiContentViewModel
import app.content.PageStateStore
import app.content.PipelineState
import app.content.SiteConfig
import app.content.error.ContentRequestErrorHandler
import app.content.pipeline.ContentRequestPipeline
import app.content.viewmodel.NavigationMenuViewModel
import app.content.viewmodel.ScreenViewModel
import app.content.viewmodel.TabbedContentViewModel
import app.dependencies.ActiveIndexUpdater
import app.dependencies.ContentScreen
import app.dependencies.EntryPointDependenciesImpl
import app.download.DownloadManagerFacade
import app.download.DownloadResultHandler
import app.menu.MenuAction
import app.menu.ToolbarViewModel
import app.message.TransientMessageHelper
import app.navbar.NavbarBackground
import app.resources.ResourceProvider
import app.snackbar.SnackbarHelper
import app.state.ContentSettings
import app.theme.SiteTheme
import app.theme.Theme
import content.stack.ContentStack
import content.stack.ViewModelLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import links.KgoUrlCreator
import login.StoredLogins
import page.PageTitle
import screens.ScreenConfig
import urls.KgoUrl

/**
 * The content screen's view models, built from the app's dependencies: one pipeline, the screen's
 * one tab, which shows the launch URL, with the toolbar, the navigation menu and the offline
 * message.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ContentScreenModels(dependencies: EntryPointDependenciesImpl) : ContentScreen {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val monitor = dependencies.getActivityMonitor()
    private val resources = ResourceProvider(dependencies.context)
    private val rootView = { monitor.currentActivity?.findViewById<View>(android.R.id.content) }
    private val messages = TransientMessageHelper(rootView)
    private val errorHandler = ContentRequestErrorHandler(resources, messages)
    private val downloader = ContentDownloader(
        dependencies.context, scope, DownloadManagerFacade(dependencies.context),
        DownloadResultHandler(dependencies.context), SnackbarHelper(rootView)
    )
    private val theme = Theme(Color.rgb(0x21, 0x4A, 0x8C), Color.WHITE, Color.rgb(0xF2, 0x9D, 0x0C))
    private val siteTheme = flowOf(SiteTheme(theme))
    private val lookup = ViewModelLookup(scope)
    private val pipelineState = MutableStateFlow(PipelineState(listOf(ContentRequestPipeline(scope, lookup)), 0))
    private val tabs = TabbedContentViewModel(siteTheme)

    /** The request of the active stack's current entry; null while the stack is empty. */
    private val currentEntry = pipelineState.flatMapLatest { it.activePipeline()?.stack?.entries ?: emptyFlow() }.map { it.lastOrNull() }
    private val menus = SiteMenus(dependencies, currentEntry.map(::ContentState))

    /** The site's navigation menu, from its menu API. */
    private val navigationMenu = NavigationMenuViewModel(menus.navigation, flowOf(theme), dependencies.openLink)
    /** The title of the page shown as loaded, also after a reload. */
    private val pageTitles: Flow<PageTitle> = flow { emitAll(multiContentViewModel.currentWebContent) }
        .flatMapLatest { it?.pageState?.asFlow()?.flatMapLatest { state -> state.pageFlow } ?: emptyFlow() }
        .filterNotNull().map { PageTitle(it.title ?: "") }
    private val toolbar = ToolbarViewModel(pageTitles, navigationMenu.menuState.map<MenuAction, MenuAction?> { it }, emptyFlow())

    /** Asks the content to reload its current page. */
    val refreshRequests = MutableSharedFlow<Unit>()
    private val runner = ContentRequestRunner(
        siteTheme, dependencies.refreshChannel, dependencies.reloadChannel, resources, messages,
        { downloader.startDownload(it) }, errorHandler
    )

    override val multiContentViewModel = MultiContentViewModel(
        scope, pipelineState, tabs, { toolbar }, refreshRequests, monitor, runner, errorHandler, lookup
    )
    private val queue = ContentQueue(pipelineState, multiContentViewModel)

    /**
     * Sets up the screen's tabs: their configs (the one tab shows the launch URL) and the selected
     * index. The content of a tab is what its requests set.
     */
    val initializer = ContentInitializer(
        scope, tabs, queue, ContentInitializer.Services(), { refreshRequests.emit(Unit) }, { ContentSettings(enabled = true) },
        { result, enabled -> if (enabled) queue.open(result.request) },
        object : ContentInitializer.ContentHandler {
            override fun restoreContent() = Unit
            override fun setRequest(request: ContentRequest) = queue.open(request)
            override fun clearContent() = Unit
        },
        StoredLogins(dependencies.context, scope),
    )
    private val multi = Multi(initializer).also { multi ->
        KgoUrlCreator.getAppUrl?.invoke()?.let { launchUrl ->
            scope.launch { multi.updateConfigs(listOf(ScreenConfig(ScreenConfig.ScreenUrl(launchUrl, "page"))), 0) }
        }
    }

    /** Opens app links (the URLs of intents) in the tab they belong to, in turn with the links opened after them. */
    private val appLinkHandler = AppLinkHandler(scope + Dispatchers.Main.immediate, multi, queue)

    init {
        // A tab the user picks becomes the active pipeline.
        scope.launch { tabs.selectedIndex.asFlow().collect(ActiveIndexUpdater(queue)) }
        // The toolbar's back item follows the size of the active stack.
        scope.launch { pipelineState.collectLatest { it.activePipeline()?.stack?.run { size.collect { _ -> toolbar.updateMenu(this) } } } }
        // The site's menus and the user item; the navbar background shows on the site's home only.
        menus.start(scope)
        menus.userItem.start(scope, toolbar)
        scope.launch { currentEntry.collect { NavbarBackground.showingSiteHome.value = it?.kgoUrl?.isRoot() == true } }
    }

    override val activityState = ActivityState(monitor)
    override val pageState = PageStateStore(dependencies.activityResults)
    override val siteConfig = SiteConfig(queue)
    override val connectivityMessageViewModel = ConnectivityMessageViewModel(dependencies.networkStatusFlow, resources, scope)
    override val screenViewModel = ScreenViewModel().apply {
        screen.value = tabs
        pageState.value = toolbar
        navigationMenu.value = this@ContentScreenModels.navigationMenu
    }

    override fun activeStack(): ContentStack? = queue.activeStack()

    override fun open(request: ContentRequest) = queue.open(request)

    override fun openAt(index: Int, request: ContentRequest, select: Boolean) = queue.openAt(index, request, select)

    override fun openAppLink(url: KgoUrl, request: ContentRequest) {
        appLinkHandler.handle(url, request)
    }
}
