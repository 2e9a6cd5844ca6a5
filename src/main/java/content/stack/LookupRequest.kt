package content.stack

import app.content.ContentRequest

/**
 * The actions ViewModelLookup applies to its map, one at a time.
 */
sealed class LookupRequest {
    data class Submit(val request: ContentRequest) : LookupRequest()
    data class RemoveAll(val requests: Collection<ContentRequest>) : LookupRequest()
    object Clear : LookupRequest()
}
