/*
 * Passes on, for each incoming request-to-entry map, the entry stored for one request. submit
 * waits on it with first() until a submitted entry shows up.
 */
package content.stack

import app.content.ContentRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CacheLookupFlow(
    private val upstream: Flow<Map<ContentRequest, ViewModelEntry>>,
    private val request: ContentRequest,
) : Flow<ViewModelEntry> {
    private class CacheLookupCollector(
        private val downstream: FlowCollector<ViewModelEntry>,
        private val request: ContentRequest,
    ) : FlowCollector<Map<ContentRequest, ViewModelEntry>> {
        override suspend fun emit(value: Map<ContentRequest, ViewModelEntry>) {
            val entry = value[request]
            // Maps that lack the key emit nothing rather than null.
            if (entry != null) {
                downstream.emit(entry)
            }
        }
    }

    override suspend fun collect(collector: FlowCollector<ViewModelEntry>) {
        upstream.collect(CacheLookupCollector(collector, request))
    }
}
