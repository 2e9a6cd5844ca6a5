/*
 * Binds the splash layout to a view model that carries no state.
 */
package app.content.viewmodel

import app.base.BaseViewModel
import com.blackboard.mosaic.acuau.R

class SplashViewModel : BaseViewModel(R.layout.splash_view_model)
