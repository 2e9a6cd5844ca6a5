package extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * This value while [shown] holds true, otherwise null; either source changing updates it.
 */
fun <T> LiveData<T>.combineWith(shown: LiveData<Boolean>): LiveData<T?> =
    MediatorLiveData<T?>().apply {
        fun update() {
            value = if (shown.value == true) this@combineWith.value else null
        }
        addSource(this@combineWith) { update() }
        addSource(shown) { update() }
    }
