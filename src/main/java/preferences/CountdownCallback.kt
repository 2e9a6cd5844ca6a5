package preferences

import app.dependencies.ClearAppConfig
import java.util.concurrent.atomic.AtomicInteger

/**
 * Called once by each of several jobs; the last call runs [onDone].
 */
class CountdownCallback(
    private val counter: AtomicInteger,
    private val onDone: ClearAppConfig
) : () -> Unit {

    override fun invoke() {
        if (counter.decrementAndGet() == 0) {
            onDone()
        }
    }
}
