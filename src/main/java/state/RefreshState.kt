package state

/** Whether a page refresh waits for its background response. */
object RefreshState {
    @JvmField
    var pending: Boolean = false
}
