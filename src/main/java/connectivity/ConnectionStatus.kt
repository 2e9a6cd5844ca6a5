package connectivity

/**
 * The state of a connection check: still loading, or done.
 */
sealed class ConnectionStatus {
    object Loading : ConnectionStatus()
    object Connected : ConnectionStatus()
    object Disconnected : ConnectionStatus()
}
