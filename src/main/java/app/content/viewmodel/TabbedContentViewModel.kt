/*
 * Keeps a tab list and a selected index as LiveData and derives the selected tab from both, with
 * the site theme streamed in as LiveData.
 */
package app.content.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.base.BaseViewModel
import app.theme.SiteTheme
import com.blackboard.mosaic.acuau.R
import kotlinx.coroutines.flow.Flow

class TabbedContentViewModel(siteTheme: Flow<SiteTheme>) : BaseViewModel(R.layout.tabbed_content_view_model) {
    val siteTheme = siteTheme.asLiveData()
    val tabs = MutableLiveData<List<BaseViewModel>>(listOf())
    val selectedIndex = MutableLiveData<Int>(0)
    val pipelineController = PipelineController(selectedIndex)

    /**
     * An index past the end of the list, or an empty list, yields null instead of failing; for
     * example, index 2 with two tabs gives null.
     */
    val selectedTab =
        MediatorLiveData<BaseViewModel>().apply {
            addSource(tabs) {
                value = it.getOrNull(selectedIndex.value ?: 0)
            }
            addSource(selectedIndex) {
                value = tabs.value.orEmpty().getOrNull(it)
            }
        }
}
