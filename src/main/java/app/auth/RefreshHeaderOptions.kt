package app.auth

import app.page.PageDetails

/**
 * Bundles page details with an optional refresh header and response data.
 */
data class RefreshHeaderOptions(val pageOptions: PageDetails, val refreshHeader: String?, val responseData : List<String>)
