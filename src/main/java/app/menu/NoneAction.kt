package app.menu

/**
 * Action used with no action, hide the navigation menu.
 */
object NoneAction : MenuAction(NoneCallback) {
    /**
     * Invoking this does nothing; NoneAction means the navigation menu is hidden.
     */
    private object NoneCallback : () -> Unit {
        override fun invoke() {}
    }
}
