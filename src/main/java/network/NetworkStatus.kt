package network

/** Whether the device can reach the network. */
sealed class NetworkStatus {
    object Unknown : NetworkStatus()
    object Available : NetworkStatus()
    object Disconnected : NetworkStatus()
}
