package app.dependencies

/**
 * Provider for current timestamp.
 * Single Responsibility: Supplies the current time in milliseconds
 */
class CurrentTimestampProvider(
    private val dependencies: EntryPointDependenciesImpl
) : () -> Long {

    override fun invoke(): Long {
        // Wall-clock time in milliseconds; it jumps if the device clock changes.
        return System.currentTimeMillis()
    }
}
