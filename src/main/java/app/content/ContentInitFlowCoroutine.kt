/*
 * Refreshes the state holder every time the services' data state holds a non-null value, and
 * collectLatest cancels an unfinished refresh when a newer value arrives.
 */
package app.content

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

class ContentInitFlowCoroutine(private val initializer: ContentInitializer) {
    suspend operator fun invoke(scope: CoroutineScope) {
        initializer.services.dataState.asStateFlow().filterNotNull().collectLatest {
            initializer.stateHolder.refresh()
        }
    }
}
