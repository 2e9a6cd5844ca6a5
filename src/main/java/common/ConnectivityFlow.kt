/*
 * Turns default-network callbacks into a flow of online flags; each collector registers its own
 * callback, and distinctUntilChanged drops repeated values, so collectors see only changes.
 */
package common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.view.View
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import welbemex.kurogo.application.KurogoApplication

/** Whether the device is online, as seen from this view's context: the current state, then each change. */
val View.connectivityFlow: Flow<Boolean>
    get() = callbackFlow {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(true)
            }

            override fun onLost(network: Network) {
                // Losing one network can leave another up, so the state is checked again rather
                // than reporting false.
                trySend(KurogoApplication.isNetworkAvailable(context))
            }
        }
        // Seeds the current state before any callback fires.
        trySend(KurogoApplication.isNetworkAvailable(context))
        manager.registerDefaultNetworkCallback(callback)
        // Suspends until collection stops, then unregisters the callback so it does not outlive
        // the collector.
        awaitClose { manager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
