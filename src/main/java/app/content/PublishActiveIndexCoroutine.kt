/*
 * Reads the state's index now, then sets the tabs' selected index on the main dispatcher.
 */
package app.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun MultiState.publishActiveIndexCoroutine(
    viewModel: ContentInitializer
) {
    val selectedIndex = index
    viewModel.scope.launch(Dispatchers.Main) {
        viewModel.tabs.selectedIndex.value = selectedIndex
    }
}
