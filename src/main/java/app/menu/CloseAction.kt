package app.menu

/**
 * Action used for dismissing the view.
 */
class CloseAction(
    callback: () -> Unit,
) : MenuAction(callback)
