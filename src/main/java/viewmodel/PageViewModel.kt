package viewmodel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The current page and the site's state hashes. No hashes are known at start, so the first
 * response's headers fill an empty Success.
 */
class PageViewModel {
    val currentPage = MutableStateFlow<CurrentPage?>(null)

    private val response = MutableStateFlow<GeneralApiResponse?>(GeneralApiResponse.Success())
    val generalApiResponse: StateFlow<GeneralApiResponse?> = response

    val apiResponseUpdates = ApiResponseUpdates()

    inner class ApiResponseUpdates {
        fun update(value: GeneralApiResponse.Success) {
            response.value = value
        }
    }
}
