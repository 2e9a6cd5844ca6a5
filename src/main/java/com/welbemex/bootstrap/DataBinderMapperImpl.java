/*
 * Acts as a data binding mapper that registers two dependency mappers and creates no bindings
 * itself. Both getDataBinder overloads return null, after a check that throws when the layout has
 * a positive tag key and the view has no tag.
 */
package com.welbemex.bootstrap;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout id to a tag key. get() yields 0 for an absent id, and 0 skips the tag check.
     */
    public static final SparseIntArray tagKeys = new SparseIntArray(0);

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Sized for the two dependency mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new welbemex.kurogo.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final ViewDataBinding getDataBinder(View view, int layoutId) {
        int tagKey = tagKeys.get(layoutId);
        if (tagKey > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(View[] views, int layoutId) {
        // An empty array skips the check and still yields null. Only the first view's tag is
        // examined.
        if (views.length != 0 && tagKeys.get(layoutId) > 0 && views[0].getTag() == null)  {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }
}
