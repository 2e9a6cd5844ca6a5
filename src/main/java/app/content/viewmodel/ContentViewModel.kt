package app.content.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel

/**
 * A view model that shows a piece of content, which its requests set.
 */
open class ContentViewModel(layout: Int) : BaseViewModel(layout) {
    val content = MutableLiveData<BaseViewModel?>()
}
