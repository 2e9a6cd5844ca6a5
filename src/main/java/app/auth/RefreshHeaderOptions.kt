/*
 * Holds page details, a nullable string and a string list, exposed as plain Java fields.
 */
package app.auth

import data.PageDetails

data class RefreshHeaderOptions(@JvmField val pageDetails: PageDetails, @JvmField val autoRefreshStale: String?, @JvmField val pageData : List<String>)
