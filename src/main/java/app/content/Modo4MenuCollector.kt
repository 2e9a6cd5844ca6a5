/*
 * Delivers each built user menu item to the toolbar.
 */
package app.content

import app.menu.ToolbarMenuItem
import app.menu.ToolbarViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class Modo4MenuCollector(private val toolbar: ToolbarViewModel) : FlowCollector<ToolbarMenuItem> {
    override suspend fun emit(value: ToolbarMenuItem) {
        // The update is moved to Dispatchers.Main, so the upstream flow may run on any dispatcher.
        withContext(Dispatchers.Main) {
            toolbar.updateMenu(value)
        }
    }
}
