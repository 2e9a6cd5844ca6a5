/*
 * Wraps each upstream item in a fresh OneShot, so every event can be consumed once.
 */
package app.navbar

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UiEventFlowAdapter(private val upstream: Flow<Any>) : Flow<OneShot<Any>> {
	override suspend fun collect(collector: FlowCollector<OneShot<Any>>) {
		// Upstream collection waits for each downstream emit to return, keeping order.
		upstream.collect { collector.emit(OneShot(it)) }
	}
}
