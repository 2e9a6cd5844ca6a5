package app.auth

import com.fasterxml.jackson.databind.JsonNode

/** A response listener that takes the menus of an API "response" object. */
interface MenuResponseHandler {
    fun parseMenus(jsonNode: JsonNode): Boolean
}
