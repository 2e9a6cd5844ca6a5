package app.auth

/** Base of the handlers of API responses, with the keys of the "response" object it expects. */
open class ResponseHandler : ApiResponseParser.ResponseListener {
    var expectedKeys: List<String> = emptyList()
}
