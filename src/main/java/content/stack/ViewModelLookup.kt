/*
 * Caches one ViewModelEntry per content request, each with its own coroutine scope. Every change
 * goes through a shared flow as a LookupRequest. scan folds it into a new map, which viewModels
 * exposes as an eagerly started StateFlow. Removing an entry cancels its scope. load and submit
 * emit a request and then wait until the map holds the entry.
 */
package content.stack

import app.content.ContentRequest
import app.content.ContentStackManipulation
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.plus

class ViewModelLookup(val scope: CoroutineScope) {
    private val requests = MutableSharedFlow<LookupRequest>()

    @OptIn(ExperimentalCoroutinesApi::class)
    val viewModels = requests.scan(mapOf<ContentRequest, ViewModelEntry>()) { acc, it ->
        when (it) {
            is LookupRequest.Submit -> {
                val contentRequest = it.request
                // A cached request keeps its entry, so submitting it again returns the same
                // ViewModelEntry and scope.
                if (acc.containsKey(contentRequest)) {
                    acc
                } else {
                    // The new SupervisorJob gives each entry a job of its own to cancel. The URL's
                    // debug string, when present, names the coroutine.
                    val newScope = scope + (Dispatchers.Main + SupervisorJob())
                    val childScope = contentRequest.kgoUrl.debugUrlString()?.let { urlString ->
                        newScope + CoroutineName(urlString)
                    } ?: newScope
                    val entry = ViewModelEntry(contentRequest, childScope)
                    if (acc.isEmpty()) {
                        mapOf(contentRequest to entry)
                    } else {
                        // The previous map is already published state, so it is copied rather than
                        // changed.
                        LinkedHashMap(acc).apply {
                            put(contentRequest, entry)
                        }
                    }
                }
            }

            is LookupRequest.RemoveAll -> {
                it.requests.fold(acc) { a, i ->
                    a[i]?.scope?.cancel()
                    a - i
                }
            }

            LookupRequest.Clear -> {
                acc.forEach { entry ->
                    entry.value.scope.cancel()
                }
                mapOf()
            }
        }
    }.stateIn(scope, SharingStarted.Eagerly, mapOf())

    suspend fun removeAll(collection: Collection<ContentRequest>) {
        requests.emit(LookupRequest.RemoveAll(collection))
    }

    suspend fun clear() {
        requests.emit(LookupRequest.Clear)
    }

    suspend fun load(request: ContentRequest): ViewModelEntry {
        val requestToSubmit = when (request.contentStackManipulation) {
            ContentStackManipulation.None -> {
                // With no stack manipulation, the entry is keyed by the referring request when one
                // exists.
                request.referringContentRequest ?: request
            }

            else -> request
        }
        return submit(LookupRequest.Submit(requestToSubmit))
    }

    suspend fun submit(action: LookupRequest.Submit): ViewModelEntry {
        requests.emit(action)
        // first() checks the current map at once, so an entry already present is returned without
        // waiting.
        return CacheLookupFlow(viewModels, action.request).first()
    }
}
