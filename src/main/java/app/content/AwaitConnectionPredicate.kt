package app.content

import connectivity.ConnectionStatus
import kotlin.coroutines.Continuation

class AwaitConnectionPredicate : Function2<ConnectionStatus, Continuation<Boolean>, Any> {
    override fun invoke(status: ConnectionStatus, continuation: Continuation<Boolean>): Any {
        // Every status except Loading ends the wait, and this never suspends.
        return status !is ConnectionStatus.Loading
    }

}
