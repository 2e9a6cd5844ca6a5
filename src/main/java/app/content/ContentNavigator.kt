package app.content

/**
 * Something the user can go back in.
 */
interface ContentNavigator {
    /**
     * Returns false when there is nothing to go back to.
     */
    fun goBack(): Boolean
}
