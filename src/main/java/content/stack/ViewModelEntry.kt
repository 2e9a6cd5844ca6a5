/*
 * Pairs a content request with its own coroutine scope and a view model assigned later.
 */
package content.stack

import app.content.ContentRequest
import app.content.viewmodel.ContentViewModel
import kotlinx.coroutines.CoroutineScope

class ViewModelEntry(
    val request: ContentRequest,
    val scope: CoroutineScope,
) {
    var viewModel: ContentViewModel? = null
}
