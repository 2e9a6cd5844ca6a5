package data

import com.fasterxml.jackson.databind.JsonNode

/** A menu (user or navigation) as the site's API sends it. */
class MenuData(val json: JsonNode) {
    companion object {
        @JvmStatic
        fun fromJson(json: JsonNode): MenuData = MenuData(json)
    }
}
