/*
 * Makes index 0 active with both flags true, then refreshes every config except the one at the
 * current index.
 */
package app.content

suspend fun Multi.refreshAllCoroutine() {
    applyActiveIndex(0, true, true)
    currentState.value.configs.forEachIndexed { index, config ->
        if (index != currentState.value.index)
            updateItem(config, true)
    }
}
