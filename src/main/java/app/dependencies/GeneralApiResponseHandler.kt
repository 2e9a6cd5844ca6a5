package app.dependencies

import viewmodel.GeneralApiResponse

/**
 * Handler for general API responses.
 * Single Responsibility: Process general API response data to view model
 */
class GeneralApiResponseHandler(
    private val dependencies: EntryPointDependenciesImpl
) : (GeneralApiResponse.Success) -> Unit {

    override fun invoke(response: GeneralApiResponse.Success) {
        val model = dependencies.getContentViewModel()
        // Forwards the successful response to the view model's API response updates.
        model.apiResponseUpdates.update(response)
    }
}
