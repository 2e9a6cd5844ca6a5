package app.content.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * Selects the tab of the active pipeline.
 */
class PipelineController(private val selectedIndex: MutableLiveData<Int>) {
    fun update(index: Int) {
        if (selectedIndex.value != index) selectedIndex.value = index
    }
}
