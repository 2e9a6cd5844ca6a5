package app.menu

/**
 * Action used to navigate to another module.
 */
class NavigateAction(
    callback: () -> Unit
) : MenuAction(callback)
