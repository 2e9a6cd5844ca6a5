package app.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import com.blackboard.mosaic.acuau.R
import content.stack.ContentStack
import extensions.combineWith
import kotlinx.coroutines.flow.Flow
import page.PageTitle
import urls.KgoUrl
import app.base.BaseViewModel

/**
 * Controls the title and appearance of the custom toolbar.
 */
class ToolbarViewModel(
    titleFlow: Flow<PageTitle>,
    val navigationMenuAction: LiveData<MenuAction?>,
    subtitleFlow: Flow<KgoUrl?>
) : BaseViewModel(layout = R.layout.toolbar_view_model) {

    val isLoading = MutableLiveData(false)

    /**
     * Title for this custom toolbar.
     */
    val title = MutableLiveData<String>()
    /**
     * Title source.
     */
    @JvmField
    val titleSource = titleFlow.asLiveData()

    /**
     * List of toolbar menu items.
     */
    val menuItems = MutableLiveData<List<ToolbarMenuItem>>(emptyList())

    /**
     * Navigation menu state.
     */
    val menuState = MutableLiveData<MenuAction?>(NoneAction)

    /**
     * Navigation menu visibility.
     */
    val isMenuVisible = MutableLiveData(true)

    /**
     * asLiveData collects the flow only while this LiveData has active observers.
     */
    @JvmField
    val subtitleSource = subtitleFlow.asLiveData()
    val titleVisibility = subtitleSource.map { it?.getFragment() }.combineWith(isMenuVisible)
    val titleEmpty = titleVisibility.map { it == null }
    val navigationTitle = title.combineWith(titleEmpty)

    /**
     * The "real" menu state, which combines the view-driven state, with any other values
     * set externally.
     */
    val navigationMenuState = MediatorLiveData<MenuAction?>().apply {
        // The external action wins: while navigationMenuAction holds anything other than null or
        // NoneAction, view-driven changes leave the merged state unchanged.
        addSource(menuState) { menuState ->
            // Update from the view-driven value unless navigationMenuAction.value has been set
            // to a non-default value.
            value = (navigationMenuAction.value ?: NoneAction)
                    .takeIf { it != NoneAction }
                    ?: menuState
        }
        // A null external action counts as NoneAction and restores menuState.value, which may
        // itself be null.
        addSource(navigationMenuAction) { menuAction ->
            // Fall back to menuState when menuAction has switched back to "none", otherwise
            // use menuAction.
            value = (menuAction ?: NoneAction)
                    .takeUnless { it == NoneAction }
                    ?: menuState.value
        }
    }
    /**
     * Null and NoneAction both hide the navigation menu; any other action shows it.
     */
    val navigationMenuVisibility = navigationMenuState.map {
        (it ?: NoneAction) != NoneAction
    }

    /**
     * Shows the given item as the toolbar's menu.
     */
    fun updateMenu(value: ToolbarMenuItem) {
        menuItems.value = listOf(value)
    }

    /**
     * Offers going back while the content stack holds more than one entry; otherwise no action.
     */
    fun updateMenu(stack: ContentStack?) {
        menuState.value = stack?.takeIf { it.size.value > 1 }
            ?.let { DismissAction { it.goBack() } }
            ?: NoneAction
    }
}
