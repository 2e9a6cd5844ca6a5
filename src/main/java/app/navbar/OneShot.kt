/*
 * Wraps a value that take() returns only to the first caller; later calls get null, even across
 * threads.
 */
package app.navbar

import java.util.concurrent.atomic.AtomicBoolean

class OneShot<T>(val value: T) {
	private val taken = AtomicBoolean(false)
	fun take() = if (taken.compareAndSet(false, true)) value else null
}
