package app.content

import app.menu.ToolbarViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Puts the user's menu item into the toolbar: built from the user and the content shown, and
 * presented by [menuPresenter] when clicked.
 */
class Modo4ContentInitializer(
    val vm: UserMenuSource,
    val menuPresenter: (ContentState, UserMenuApiResponse) -> Unit,
) {
    /**
     * The user, the content shown, and the user menu's state (its avatar).
     */
    class UserMenuSource(
        val userFlow: Flow<UserMenuApiResponse?>,
        val menuFlow: Flow<ContentState>,
    ) {
        val _userMenuState = MutableStateFlow<UserMenuState?>(null)
    }

    data class UserMenuState(val menu: UserMenu?)

    data class UserMenu(val avatar: Avatar?)

    /**
     * The user's avatar; a dark one takes the dark menu icon.
     */
    data class Avatar(val url: String?, private val dark: Boolean) {
        fun isDark(): Boolean = dark
    }

    /**
     * Keeps the toolbar's user menu item up to date while [scope] lives.
     */
    fun start(scope: CoroutineScope, toolbar: ToolbarViewModel): Job =
        scope.launch { Modo4InitializeSuspend(this@Modo4ContentInitializer, toolbar).initialize() }
}
