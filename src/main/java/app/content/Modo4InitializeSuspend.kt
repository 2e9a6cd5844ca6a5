/*
 * Keeps the toolbar's user menu current: whenever the user or menu flow emits, a menu item is
 * rebuilt from the latest values of both and sent to the toolbar.
 */
package app.content

import app.menu.ToolbarViewModel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

class Modo4InitializeSuspend(
    private val initializer: Modo4ContentInitializer,
    private val toolbar: ToolbarViewModel
) {
    suspend fun initialize() {
        val vm = initializer.vm
        val userFlow = vm.userFlow
        val menuFlow = vm.menuFlow
        val builder = Modo4UserMenuBuilder(initializer)
        // Nothing is emitted until a non-null user arrives, and collect suspends until the
        // combined flow completes.
        combine(userFlow.filterNotNull(), menuFlow) { response, content ->
            builder.build(response, content)
        }.collect(Modo4MenuCollector(toolbar))
    }
}
