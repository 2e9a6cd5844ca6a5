/*
 * Emits Unit into a flow once after period, then every interval forever until the collecting
 * coroutine is cancelled.
 */
package app.navbar

import java.time.Duration
import kotlin.time.toKotlinDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class TickerLoop(private val period: Duration, private val interval: Duration) {

	/**
	 * Member extension, so callers need a TickerLoop receiver in scope inside a flow builder.
	 */
	suspend fun FlowCollector<Unit>.tick() {
		delay(period.toKotlinDuration())
		emit(Unit)
		while (true) {
			delay(interval.toKotlinDuration())
			emit(Unit)
		}
	}
}
