package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stands in for databinding-runtime's DataBinderMapper (that AAR is not served): gives the binding
 * for a layout id, or null when the mapper does not know the layout, and names the mappers it
 * depends on.
 */
public abstract class DataBinderMapper {
    /** The binding of one root view inflated from layoutId, or null. */
    public abstract ViewDataBinding getDataBinder(View view, int layoutId);

    /** The binding of several root views inflated from layoutId, or null. */
    public abstract ViewDataBinding getDataBinder(View[] views, int layoutId);

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
