package app.observable

import androidx.databinding.BaseObservable
import com.blackboard.mosaic.acuau.BR
import kotlin.properties.PropertyDelegateProvider

/**
 * A property of a BaseObservable that notifies the BR id of its name on each change; a getter
 * named `isX` has the id of `x`, as data binding names it.
 */
fun <P> bindable(
    value: P,
    onChanged: ((Pair<P, P>) -> Unit)? = null,
): PropertyDelegateProvider<BaseObservable, ObservableProperty<P>> =
    PropertyDelegateProvider { _, property -> ObservableProperty(brId(property.name), value, onChanged) }

/** A bindable property that starts as null. */
fun <P> bindable(): PropertyDelegateProvider<BaseObservable, ObservableProperty<P?>> = bindable(null)

private fun brId(name: String): Int {
    val brName = if (name.length > 2 && name.startsWith("is") && name[2].isUpperCase()) {
        name[2].lowercaseChar() + name.substring(3)
    } else {
        name
    }
    return BR::class.java.getField(brName).getInt(null)
}
