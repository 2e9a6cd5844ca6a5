/*
 * Property delegate for data-binding objects: assigning a different value stores it, fires a
 * change for brId, then passes the old and new pair to onChanged.
 */
package app.observable

import androidx.databinding.BaseObservable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ObservableProperty<P> (
    private val brId: Int,
    private var value: P,
    private val onChanged: ((Pair<P, P>) -> Unit)?,
): ReadWriteProperty<BaseObservable, P> {
    override fun getValue(thisRef: BaseObservable, property: KProperty<*>): P {
        return value
    }

    override fun setValue(thisRef: BaseObservable, property: KProperty<*>, value: P) {
        // Assigning an equal value, by equals, is ignored, so neither notification nor callback
        // fires.
        if (this.value != value) {
            val oldValue = this.value
            this.value = value
            thisRef.notifyPropertyChanged(brId)
            // Runs after the new value is stored, so reading the property here returns the new
            // value.
            onChanged?.invoke(Pair(oldValue, value))
        }
    }
}
