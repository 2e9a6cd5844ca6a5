package app.content

import app.auth.AuthRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import screens.ScreenConfig

/**
 * A multi-tab screen. Each new state loads its tabs' contents into the initializer's pipelines and
 * publishes its selected index.
 */
class Multi(private val initializer: ContentInitializer) {
    val state = MutableSharedFlow<MultiState>(replay = 1)
    val currentState = state.stateIn(initializer.scope, SharingStarted.Eagerly, MultiState(emptyList(), 0))

    init {
        initializer.scope.launch {
            state.collect {
                it.loadConfigContents(initializer)
                it.publishActiveIndexCoroutine(initializer)
            }
        }
    }

    suspend fun updateConfigs(items: List<ScreenConfig>, index: Int) = updateConfigsCoroutine(items, index)

    suspend fun updateActiveIndex(index: Int, uiUpdate: Boolean) = updateActiveIndexCoroutine(index, uiUpdate)

    suspend fun refreshAll() = refreshAllCoroutine()

    /**
     * Makes the tab at [index] active: reloads it first when [refresh] is set, and selects its tab
     * when [uiUpdate] is set.
     */
    suspend fun applyActiveIndex(index: Int, uiUpdate: Boolean, refresh: Boolean) {
        val config = currentState.value.configs.getOrNull(index) ?: return
        if (refresh) updateItem(config, true)
        initializer.configs.updateActiveIndex(index)
        if (uiUpdate) withContext(Dispatchers.Main) { initializer.tabs.selectedIndex.value = index }
    }

    /**
     * Sets a tab's content from its config; a config without a URL changes nothing.
     */
    fun updateItem(config: ScreenConfig, refresh: Boolean) {
        val index = currentState.value.configs.indexOf(config)
        val request = config.kgoUrl?.let { ContentRequest(it, AuthRequest(it.url)) } ?: return
        if (index >= 0) initializer.configs.set(index, request, refresh)
    }
}
