package app.menu

/**
 * Action to handle custom behavior.
 */
class CustomAction(
    callback: () -> Unit
) : MenuAction(callback)
