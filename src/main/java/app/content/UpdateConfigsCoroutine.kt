/*
 * Emits a new state holding the given configs and active index.
 */
package app.content

import screens.ScreenConfig

suspend fun Multi.updateConfigsCoroutine(
    items: List<ScreenConfig>,
    index: Int
) {
    state.emit(MultiState(items, index))
}
