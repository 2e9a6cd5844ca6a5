/*
 * Suspending predicate that passes any connection status except Loading, so a wait on it ends once
 * loading is over.
 */
package app.content

import connectivity.ConnectionStatus

class AwaitConnectionPredicate : suspend (ConnectionStatus) -> Boolean {
    override suspend fun invoke(status: ConnectionStatus): Boolean {
        return status !is ConnectionStatus.Loading
    }

}
