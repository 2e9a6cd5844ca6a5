/*
 * Function object returning a state's active index.
 */
package app.content

object SelectedIndexGetter : Function1<MultiState, Int> {
    override fun invoke(state: MultiState): Int {
        return state.index
    }

}
