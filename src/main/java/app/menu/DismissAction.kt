package app.menu

/**
 * Action used to dismiss another view controller.
 */
class DismissAction(
    callback: () -> Unit
) : MenuAction(callback)
