package app.dependencies

import data.PageDetails

/**
 * Lookup handler for page details.
 * Single Responsibility: Retrieve the value stored for a key in page details
 */
object PageStateLookup : (String) -> Any? {

    override fun invoke(pageUrl: String): Any? {
        // Returns null when the key is absent or its entry holds no value.
        return PageDetails.byKey[pageUrl]?.value
    }
}
