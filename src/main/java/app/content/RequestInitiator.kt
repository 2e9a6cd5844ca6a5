package app.content

/**
 * What initiated a content request.
 */
sealed class RequestInitiator {
    object Unknown : RequestInitiator()
    object Manual : RequestInitiator()
    object Auto : RequestInitiator()
}
