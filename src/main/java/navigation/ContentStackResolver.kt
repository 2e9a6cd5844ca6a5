package navigation

import app.content.ContentRequest

/**
 * Finds where a request with a navigation parent goes in a content stack: the index from which the
 * entries are removed before the request is pushed.
 */
class ContentStackResolver {
    /**
     * The index just above the latest entry showing the navigation parent, so the parent stays
     * beneath the request. A request that is its own parent (the root) replaces that entry. With the
     * parent not in the stack, a root clears the stack and any other request goes on top.
     */
    fun indexOfParent(request: ContentRequest, navigationParent: String, stack: List<ContentRequest>): Int {
        val isOwnParent = request.kgoUrl.getPageUrl() == navigationParent
        val index = stack.indexOfLast { it.kgoUrl.getPageUrl() == navigationParent }
        return when {
            index < 0 -> if (isOwnParent) 0 else stack.size
            isOwnParent -> index
            else -> index + 1
        }
    }
}
