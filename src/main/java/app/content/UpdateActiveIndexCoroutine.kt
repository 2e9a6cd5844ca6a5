/*
 * Activates the given index, passing false as the third flag.
 */
package app.content

suspend fun Multi.updateActiveIndexCoroutine(index: Int, uiUpdate: Boolean) {
    applyActiveIndex(index, uiUpdate,false)
}
