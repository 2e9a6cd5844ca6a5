package viewmodel

/**
 * The site's state hashes as the latest responses report them.
 */
sealed class GeneralApiResponse {
    data class Success(
        val stateHash: String? = null,
        val baseHash: String? = null,
        val navigationMenuApiHash: String? = null,
        val userMenuApiHash: String? = null,
        val siteConfigApiHash: String? = null
    ) : GeneralApiResponse()
}
