package app.menu

/**
 * Encapsulates actions for navigation (i.e. the Up/Dismiss/custom buttons
 * on the bottom navigation menu).
 */
sealed class MenuAction(val callback: () -> Unit)
