/*
 * Binds each layout's views to its view model by hand. ViewModelBinding accepts the viewModel
 * variable and runs a subclass's bind only once both a view model and a lifecycle owner are set.
 * Nested content is shown with ViewGroup.show, which inflates the view model's layout, binds it
 * and gives it a ShownOwner that follows the parent lifecycle. Showing something else in the same
 * container destroys that owner, which stops the replaced content's observers. The screen binding
 * fills its three containers this way, and the content, tab and menu bindings nest further.
 */
package com.blackboard.mosaic.acuau.databinding

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import app.auth.PageUpdate
import app.base.BaseViewModel
import app.content.ConnectivityMessageViewModel
import app.content.viewmodel.ContentViewModel
import app.content.viewmodel.NavigationMenuFooterViewModel
import app.content.viewmodel.NavigationMenuLinkViewModel
import app.content.viewmodel.NavigationMenuSectionHeaderViewModel
import app.content.viewmodel.NavigationMenuSectionHeadingViewModel
import app.content.viewmodel.NavigationMenuViewModel
import app.content.viewmodel.ScreenViewModel
import app.content.viewmodel.TabbedContentViewModel
import app.content.viewmodel.WebViewViewModel
import app.dependencies.EntryPointDependenciesImpl
import app.menu.CloseAction
import app.menu.ToolbarViewModel
import com.blackboard.mosaic.acuau.BR
import com.blackboard.mosaic.acuau.R
import common.AppHelpers
import links.KgoUrlCreator
import logging.Logger
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.views.Toolbar

/*
 * The app's data bindings, written by hand in the form the data-binding compiler gives them (the
 * compiler is not part of this build): each binds the views of one layout to its viewModel
 * variable, observing LiveData through the binding's lifecycle owner.
 */

abstract class ViewModelBinding<T : Any>(root: View, private val type: Class<T>) : ViewDataBinding(root) {
    /**
     * The view model given through setVariable. It stays null until a value of the right type is
     * set, and setting null clears it.
     */
    private var viewModel: T? = null
    /**
     * The view model that bind last ran for. It is compared by identity, so the same instance is
     * never bound twice.
     */
    private var bound: Any? = null

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        // For any other variable id, or a value not of type, this returns false and leaves the
        // state unchanged. A null value passes this check.
        if (variableId != BR.viewModel || (value != null && !type.isInstance(value))) return false
        viewModel = type.cast(value)
        // With no lifecycle owner yet, executeBindings returns at once, and binding waits for a
        // later call.
        executePendingBindings()
        return true
    }

    /** Binds once both the view model and the lifecycle owner are set. */
    override fun executeBindings() {
        val viewModel = viewModel ?: return
        val owner = lifecycleOwner ?: return
        // Each bind adds new observers. Binding the same view model again would deliver every
        // LiveData change twice.
        if (bound === viewModel) return
        bound = viewModel
        bind(viewModel, owner)
    }

    protected abstract fun bind(viewModel: T, owner: LifecycleOwner)
}

/**
 * The lifecycle of one binding shown in a container: follows [parent]'s until the container shows
 * something else, when it is destroyed and the binding stops observing.
 */
private class ShownOwner(parent: LifecycleOwner) : LifecycleOwner, LifecycleEventObserver {
    /**
     * This must be declared before parentLifecycle. Adding the observer below at once replays the
     * parent's events into this registry, so the registry must already exist.
     */
    override val lifecycle = LifecycleRegistry(this)
    /**
     * Registering here brings this lifecycle up to the parent's current state. From then on it
     * follows every later parent event through onStateChanged.
     */
    private val parentLifecycle = parent.lifecycle.also { it.addObserver(this) }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) = lifecycle.handleLifecycleEvent(event)

    fun destroy() {
        parentLifecycle.removeObserver(this)
        // LifecycleRegistry does not allow a move from INITIALIZED straight to DESTROYED, so an
        // owner that never got an event is only unregistered. Once DESTROYED, LiveData removes the
        // observers bound with this owner.
        if (lifecycle.currentState != Lifecycle.State.INITIALIZED) lifecycle.currentState = Lifecycle.State.DESTROYED
    }
}

/** Shows the view model's layout in this container, bound to it; empties it for null. */
fun ViewGroup.show(viewModel: BaseViewModel?, owner: LifecycleOwner) {
    (tag as? ShownOwner)?.destroy()
    // The previous content's owner, kept in the tag, is destroyed before its views are removed so
    // its observers stop. A tag of any other type is ignored.
    removeAllViews()
    viewModel ?: return
    // The layout is inflated attached to this container. If no binding comes back, the views are
    // added but nothing is bound.
    DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(context), viewModel.layout, this, true)?.apply {
        setVariable(BR.viewModel, viewModel)
        // setVariable ran before any owner was set, so binding waits until executeBindings runs
        // with this owner. The tag lets the next show destroy this owner.
        lifecycleOwner = ShownOwner(owner).also { this@show.tag = it }
    }
}

class ScreenViewModelBinding(root: View) : ViewModelBinding<ScreenViewModel>(root, ScreenViewModel::class.java) {
    override fun bind(viewModel: ScreenViewModel, owner: LifecycleOwner) {
        // Each container's content is replaced whenever its LiveData changes. The layout must
        // contain all three ids, or the !! throws.
        viewModel.pageState.observe(owner) { root.findViewById<ViewGroup>(R.id.toolbar_container)!!.show(it, owner) }
        viewModel.screen.observe(owner) { root.findViewById<ViewGroup>(R.id.screen_container)!!.show(it, owner) }
        viewModel.navigationMenu.observe(owner) { root.findViewById<ViewGroup>(R.id.navigation_menu_container)!!.show(it, owner) }
    }
}

class ToolbarViewModelBinding(root: View) : ViewModelBinding<ToolbarViewModel>(root, ToolbarViewModel::class.java) {
    override fun bind(viewModel: ToolbarViewModel, owner: LifecycleOwner) {
        val toolbar = root as Toolbar
        // Only a non-null title from titleSource is copied into title. A source with no title
        // keeps the previous one.
        viewModel.titleSource.observe(owner) { it.title?.let(viewModel.title::setValue) }
        viewModel.title.observe(owner) { toolbar.title = it }
        viewModel.menuItems.observe(owner) { toolbar.setMenuItems(it) }
        viewModel.navigationMenuVisibility.observe(owner) { visible ->
            if (visible) toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size) else toolbar.navigationIcon = null
        }
        // Nothing happens on a click while the menu state or its callback is null.
        toolbar.setNavigationOnClickListener { viewModel.navigationMenuState.value?.callback?.invoke() }
    }
}

class TabbedContentViewModelBinding(root: View) :
    ViewModelBinding<TabbedContentViewModel>(root, TabbedContentViewModel::class.java) {
    override fun bind(viewModel: TabbedContentViewModel, owner: LifecycleOwner) {
        // The selected tab replaces everything in the root, and the old tab's observers stop.
        viewModel.selectedTab.observe(owner) { (root as ViewGroup).show(it, owner) }
    }
}

class ContentViewModelBinding(root: View) : ViewModelBinding<ContentViewModel>(root, ContentViewModel::class.java) {
    override fun bind(viewModel: ContentViewModel, owner: LifecycleOwner) {
        // A value already present is delivered once the owner is started. For example,
        // WebContentViewModel sets its web content in its init, so that content shows at once.
        viewModel.content.observe(owner) { (root as ViewGroup).show(it, owner) }
    }
}

class WebViewViewModelBinding(root: View) : ViewModelBinding<WebViewViewModel>(root, WebViewViewModel::class.java) {
    override fun bind(viewModel: WebViewViewModel, owner: LifecycleOwner) {
        val webView = root.findViewById<WebView>(R.id.web_view)!!
        // A link of the site or the app opens in the app; any other opens outside it.
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // When KgoUrlCreator cannot parse the URL, returning false lets the web view load
                // it itself.
                val link = KgoUrlCreator.create(url) ?: return false
                // An internal link goes to openLink on the application's dependencies. Any other
                // link goes to whichever app views it.
                if (link.isInternal()) (AppHelpers.entryPoints.fromApplication(KurogoApplication.instance) as EntryPointDependenciesImpl).openLink(link)
                else try {
                    view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                    // No app takes the link: the shown page stays.
                    Logger.warn("no app opens $url")
                }
                // Both handled cases return true, so the web view does not also load the URL.
                return true
            }
        }
        // A download the page starts goes to urlClickHandler instead of the web view.
        webView.setDownloadListener { url, _, _, _, _ -> viewModel.urlClickHandler(url) }
        // The page's script asks its bridge, the agent its requests carry, for downloads and scroll to top.
        webView.settings.javaScriptEnabled = true
        // The agent is added under its own bridgeName after JavaScript is enabled above.
        viewModel.downloadAgentFactory(viewModel).let { webView.addJavascriptInterface(it, it.bridgeName) }
        // The page scrolls to the top only when take() gives a value.
        viewModel.scrollToTopState.observe(owner) { it.take()?.let { webView.scrollTo(0, 0) } }
        // A page refreshed in the background replaces the shown one.
        viewModel.contentState.observe(owner) { update ->
            (update.take() as? PageUpdate)?.source?.let { webView.loadDataWithBaseURL(it.url, it.content, "text/html", "utf-8", null) }
        }
        // switchMap follows only the flow of the latest PageState. A null page leaves the shown
        // page in place. Each page loads with its own URL as the base, so its relative links
        // resolve against it.
        viewModel.pageState.switchMap { it.pageFlow.asLiveData() }.observe(owner) { page ->
            page?.let { webView.loadDataWithBaseURL(it.url, it.html, "text/html", "utf-8", null) }
        }
        // The loading view is visible while isLoading is true and gone otherwise.
        viewModel.isLoading.observe(owner) { root.findViewById<View>(R.id.loading)!!.visibility = if (it) View.VISIBLE else View.GONE }
    }
}

class NavigationMenuViewModelBinding(root: View) :
    ViewModelBinding<NavigationMenuViewModel>(root, NavigationMenuViewModel::class.java) {
    override fun bind(viewModel: NavigationMenuViewModel, owner: LifecycleOwner) {
        val items = root.findViewById<ViewGroup>(R.id.navigation_menu_items)!!
        // Each new list removes every item view, then shows each item in its own new FrameLayout,
        // in list order.
        viewModel.items.observe(owner) { list ->
            items.removeAllViews()
            list.forEach { item -> items.addView(android.widget.FrameLayout(items.context).apply { show(item, owner) }) }
        }
        // The menu is visible only while menuState is a CloseAction, and gone for any other state.
        viewModel.menuState.observe(owner) { root.visibility = if (it is CloseAction) View.VISIBLE else View.GONE }
    }
}

class NavigationMenuLinkViewModelBinding(root: View) :
    ViewModelBinding<NavigationMenuLinkViewModel>(root, NavigationMenuLinkViewModel::class.java) {
    override fun bind(viewModel: NavigationMenuLinkViewModel, owner: LifecycleOwner) {
        // A null title or description gives an empty text.
        root.findViewById<TextView>(R.id.link_title)!!.text = viewModel.title?.toString()
        root.findViewById<TextView>(R.id.link_description)!!.text = viewModel.description?.toString()
        // Clicking a link that has no kgoUrl does nothing.
        root.setOnClickListener { viewModel.kgoUrl?.let(viewModel.onLinkClick) }
    }
}

class NavigationMenuSectionHeaderViewModelBinding(root: View) :
    ViewModelBinding<NavigationMenuSectionHeaderViewModel>(root, NavigationMenuSectionHeaderViewModel::class.java) {
    override fun bind(viewModel: NavigationMenuSectionHeaderViewModel, owner: LifecycleOwner) {
        (root as TextView).text = viewModel.title
    }
}

internal class NavigationMenuSectionHeadingViewModelBinding(root: View) :
    ViewModelBinding<NavigationMenuSectionHeadingViewModel>(root, NavigationMenuSectionHeadingViewModel::class.java) {
    override fun bind(viewModel: NavigationMenuSectionHeadingViewModel, owner: LifecycleOwner) {
        (root as TextView).hint = viewModel.hint
    }
}

internal class NavigationMenuFooterViewModelBinding(root: View) :
    ViewModelBinding<NavigationMenuFooterViewModel>(root, NavigationMenuFooterViewModel::class.java) {
    override fun bind(viewModel: NavigationMenuFooterViewModel, owner: LifecycleOwner) {
        // The footer gets a click listener only when hasLink is set. A link that KgoUrlCreator
        // cannot parse does nothing when clicked.
        val footer = root as TextView
        footer.text = viewModel.footerText
        footer.setTextColor(viewModel.textColor)
        // A footer with a link opens it as a menu link does.
        if (viewModel.hasLink) footer.setOnClickListener { viewModel.footer.link?.let(KgoUrlCreator::create)?.let(viewModel.onItemSelected) }
    }
}

class ConnectivitySnackbarBinding(root: View) :
    ViewModelBinding<ConnectivityMessageViewModel>(root, ConnectivityMessageViewModel::class.java) {
    /**
     * The offline message is set once at bind time. Nothing here observes later changes to it.
     */
    override fun bind(viewModel: ConnectivityMessageViewModel, owner: LifecycleOwner) {
        (root as TextView).text = viewModel.offlineMessage
    }
}
