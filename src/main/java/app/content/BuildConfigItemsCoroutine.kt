/*
 * Builds a content request for each config whose link has a url and stores it at that config's
 * index in the view model.
 */
package app.content

import app.auth.AuthRequest

fun MultiState.loadConfigContents(
    viewModel: ContentInitializer
) = configs.forEachIndexed { index, item ->
    (item.kgoUrl?.let {
        // A kind of "none" makes the request manual; any other kind, null included, makes it
        // automatic.
        it.url?.let { url ->
            ContentRequest(
                kgoUrl = it,
                requestParams = AuthRequest(url),
                requestInitiator = if (it.kind == "none") RequestInitiator.Manual else RequestInitiator.Auto
            )
        }
    })?.let {
        // Configs lacking a link or url are skipped, leaving their slot unset.
        viewModel.configs.set(index, it, true)
    }
}
