/*
 * Exposes connectivity for the connectivity snackbar layout, along with the offline message text
 * and an event flow. The connection LiveData stays empty while the network status is Unknown, then
 * follows the status from there on.
 */
package app.content

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import network.NetworkStatus
import app.resources.ResourceProvider
import app.base.BaseViewModel
import com.blackboard.mosaic.acuau.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile

class ConnectivityMessageViewModel(
    private val networkStatus: Flow<NetworkStatus>,
    resourceProvider: ResourceProvider,
    val scope: CoroutineScope
) : BaseViewModel(R.layout.connectivity_snackbar) {

    val connected = MutableLiveData(false)
    val isConnectedLiveData = liveData<Boolean> {
        // Collects until the first status that isn't Unknown arrives, so nothing is emitted before
        // then; if the flow ends while still Unknown, the source below is attached anyway.
        networkStatus.takeWhile { it is NetworkStatus.Unknown }.collect()
        // Collects networkStatus a second time; Connected and any later Unknown both map to true,
        // and only Disconnected maps to false.
        emitSource(networkStatus.map { it !is NetworkStatus.Disconnected }.asLiveData())
    }
    val offlineMessage = resourceProvider.getString(R.string.showing_offline_content)
    val events = MutableSharedFlow<Unit>()
}
