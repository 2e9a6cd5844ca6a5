package extensions

import androidx.databinding.Observable

/**
 * An Observable.OnPropertyChangedCallback that runs the given function with the sender and the
 * BR id of the changed property.
 */
class PropertyChangedCallback(
    private val onChanged: (Observable?, Int) -> Unit,
) : Observable.OnPropertyChangedCallback() {
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        onChanged(sender, propertyId)
    }
}
