package app.content.viewmodel

import app.page.PageData
import com.blackboard.mosaic.acuau.R
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The content of one web page: its WebViewViewModel, the pages loaded for it, and the title of
 * the first once it is loaded.
 */
class WebContentViewModel(
    val webContent: WebViewViewModel,
    val page: MutableStateFlow<PageData?>,
) : ContentViewModel(R.layout.content_view_model) {
    var title: String = ""

    init {
        content.value = webContent
    }
}
