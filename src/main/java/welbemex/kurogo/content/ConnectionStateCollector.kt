/*
 * Copies the connectivity state of a binding's root view into the activity view model's
 * connectivity flow.
 */
package welbemex.kurogo.content

import androidx.databinding.ViewDataBinding
import common.connectivityFlow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.emitAll

class ConnectionStateCollector(
    private val binding: ViewDataBinding,
    private val activity: KurogoContentActivity,
) {

    /**
     * Suspends until the root view's flow completes or the coroutine is cancelled; the conflated
     * buffer keeps only the newest state when emitting falls behind.
     */
    suspend operator fun invoke() {
        // push the root view's connectivity state into the view model's flow
        activity.viewModel.internetConnectivityFlow.emitAll(
            binding.root.connectivityFlow
                .buffer(Channel.CONFLATED)
        )
    }
}
