/*
 * Hosts several content pipelines shown as tabs, and loads each pipeline's current stack entry
 * into its content view model. Pipeline state arrives as a flow and is cached as a StateFlow, so
 * synchronous callbacks such as isActivePipeline can read the latest value. initialize wires
 * everything up. It rebuilds the stack collectors whenever the pipeline list changes, and forwards
 * index changes, refresh requests and tab selections to their handlers. handleContentRequest runs
 * one request through ContentRequestRunner, passing in callbacks for the active-pipeline check,
 * the full-screen container and the toolbar, and flags the entry as loading while it runs.
 */
package app.content

import android.view.View
import android.view.ViewGroup
import activity.ActivityLifecycleMonitor
import app.content.error.ContentRequestErrorHandler
import app.content.pipeline.ContentRequestPipeline
import app.content.pipeline.Pipeline
import app.content.viewmodel.ContentViewModel
import app.content.viewmodel.TabbedContentViewModel
import app.content.viewmodel.WebContentViewModel
import app.menu.ToolbarViewModel
import content.stack.StackState
import content.stack.ViewModelLookup
import com.blackboard.mosaic.acuau.R
import androidx.lifecycle.asFlow
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.base.BaseViewModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

class MultiContentViewModel(
    coroutineScope: CoroutineScope,
    pipelineState: Flow<PipelineState>,
    val tabbedContentViewModel: TabbedContentViewModel,
    private val toolbarViewModelSupplier: () -> ToolbarViewModel?,
    val refreshRequests: Flow<Unit>,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val contentRequestRunner: ContentRequestRunner,
    private val contentRequestErrorHandler: ContentRequestErrorHandler,
    val contentRequestViewModelLookup: ViewModelLookup
) : ContentHost {

    val mainScope = coroutineScope + Dispatchers.Main

    /**
     * Eager sharing with an empty list and index -1 gives a readable value before the upstream
     * emits.
     */
    private val currentPipelineState = pipelineState
        .stateIn(coroutineScope, SharingStarted.Eagerly, PipelineState(listOf(), -1))

    val pipelineState: StateFlow<PipelineState> get() = currentPipelineState

    /**
     * initialize starts one stack collector for each entry this holds right after
     * PipelineUpdater.onUpdatePipelines returns.
     */
    var pipelines: List<PipelineEntry> = listOf()

    private var initialized = false

    /**
     * A selected tab that isn't a ContentViewModel is switched to a LiveData that never emits, so
     * no new value passes through. Content that isn't a WebContentViewModel maps to null.
     */
    val currentWebContent = tabbedContentViewModel.selectedTab
        .switchMap { if (it is ContentViewModel) it.content else liveData { } }
        .asFlow()
        .map { (it as? WebContentViewModel)?.webContent }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * isLoadingContent is mutable inside a data class, so it takes part in equals and hashCode and
     * changes while handleContentRequest runs.
     */
    data class PipelineEntry(
            val pipeline: Pipeline,
            val contentViewModel: ContentViewModel,
            var isLoadingContent: Boolean = false
    ) {
        val vm: BaseViewModel get() = contentViewModel
        val active: Boolean get() = isLoadingContent
    }

    /**
     * Starts the pipelines: each new set of pipelines is published as tabs and loaded, a new
     * current entry of a pipeline's stack (a request pushed by others, or back) is shown, the active
     * index selects its tab, and refresh requests and tab selections reload the current page. Only
     * the first call starts them.
     */
    fun initialize() {
        // Guards against a second call, which would launch duplicate collectors.
        if (initialized) return
        initialized = true
        mainScope.launch {
            // collectLatest cancels the previous inner scope, along with its stack collectors,
            // each time a new pipeline list arrives. Changes that affect only the index don't
            // restart it.
            currentPipelineState.distinctUntilChangedBy { it.pipelines }.collectLatest {
                // Keeps the stack collectors as children, so the cancellation above reaches them,
                // and keeps this block suspended until then.
                coroutineScope {
                    PipelineUpdater(this@MultiContentViewModel, PipelineTarget(it.pipelines, it.index)).onUpdatePipelines(this)
                    pipelines.forEach { entry -> launch { entry.pipeline.stack.stack.collect { state -> showStackEntry(state, entry) } } }
                }
            }
        }
        mainScope.launch { currentPipelineState.map { it.index }.distinctUntilChanged().collect { PipelineIndexCoroutine(this@MultiContentViewModel)(it) } }
        mainScope.launch { refreshRequests.collect { RefreshRequestCoroutine(this@MultiContentViewModel)(it) } }
        mainScope.launch { tabbedContentViewModel.selectedTab.asFlow().filterNotNull().collect { SelectedTabCoroutine(this@MultiContentViewModel)(it) } }
    }

    private suspend fun showStackEntry(state: StackState, entry: PipelineEntry) {
        val current = state.currentEntry ?: return
        // A pipeline that isn't a ContentRequestPipeline has a null shown value, so every non-null
        // entry it holds is handled.
        if (current != (entry.pipeline as? ContentRequestPipeline)?.shown) handleContentRequest(current, entry)
    }

    suspend fun handleContentRequest(
        contentRequest: ContentRequest,
        entry: PipelineEntry
    ) {
        val pipeline = entry.pipeline
        val contentViewModel = entry.contentViewModel
        val viewModel = contentRequestViewModelLookup.load(contentRequest)
        // Set only after the lookup has succeeded, and cleared in finally, so the entry stops
        // reporting active after a success, an error or a cancellation.
        entry.isLoadingContent = true
        try {
            contentRequestRunner.run(
                viewModel,
                contentViewModel,
                pipeline,
                ::isActivePipeline,
                ::getFullScreenViewContainer,
                ::updateToolbar
            )
        }
        catch (error: Throwable) {
            // The error is reported on the loaded view model's scope and is not rethrown, so the
            // stack collector keeps running.
            viewModel.scope.launch {
                contentRequestErrorHandler.report(error, null)
            }
        }
        finally {
            entry.isLoadingContent = false
        }
    }

    /**
     * Compares against the latest cached state at the moment the runner asks.
     */
    private fun isActivePipeline(pipeline: ContentRequestPipeline): Boolean =
        currentPipelineState.value.activePipeline() == pipeline

    private suspend fun updateToolbar(title: String) {
        val toolbarViewModel = toolbarViewModelSupplier() ?: return
        // The title is set even when there's no active pipeline; only the menu update is skipped.
        toolbarViewModel.title.value = title
        val stack = currentPipelineState.value.activePipeline()?.stack ?: return
        withContext(Dispatchers.Main) {
            toolbarViewModel.updateMenu(stack)
        }
    }

    private fun getFullScreenViewContainer(): ViewGroup? =
        activityLifecycleMonitor
            .currentActivity
            ?.findViewById<ViewGroup>(R.id.screen_view_model_custom_view)

    /**
     * Returns true only when the container exists and had children; otherwise it returns false and
     * leaves the container unchanged.
     */
    override fun clearFullScreenView() =
        (activityLifecycleMonitor
            .currentActivity
            ?.findViewById<ViewGroup>(R.id.screen_view_model_custom_view)
            ?.takeIf { it.childCount > 0 }
            ?.run {
                // We need to remove any views that were created.
                removeAllViews()
                // And we need to hide the full screen container.
                visibility = View.GONE
                // Indicate that we cleared the full screen view.
                true
            }) ?: false
}
