package app.content

/**
 * The click on the user's menu item: presents the user menu for the content shown.
 */
class Modo4MenuClick(
    private val content: ContentState,
    private val menuPresenter: (ContentState, UserMenuApiResponse) -> Unit,
    private val response: UserMenuApiResponse,
) : () -> Unit {
    override fun invoke() {
        menuPresenter(content, response)
    }
}
