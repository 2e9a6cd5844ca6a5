/*
 * Holds the current screen, toolbar state, destination and navigation menu as mutable LiveData
 * that other code sets for the screen layout.
 */
package app.content.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.menu.ToolbarViewModel
import app.navigation.Destination
import com.blackboard.mosaic.acuau.R

class ScreenViewModel : BaseViewModel(R.layout.screen_view_model) {
    val screen = MutableLiveData<BaseViewModel>()
    val pageState = MutableLiveData<ToolbarViewModel>()
    val destination = MutableLiveData<Destination>()
    val navigationMenu = MutableLiveData<NavigationMenuViewModel>()
}
