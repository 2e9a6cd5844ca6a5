/*
 * Maps each of the app's data-bound layout ids to its generated binding class, so the data-binding
 * library can build a binding for an inflated layout. collectDependencies adds the base adapters
 * mapper, which the library also asks about ids this one does not know.
 */
package welbemex.kurogo;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.blackboard.mosaic.acuau.R;
import com.blackboard.mosaic.acuau.databinding.*;

import java.util.Collections;
import java.util.List;

/**
 * The app module's data-binding mapper: gives the binding for each of the app's data-bound
 * layouts, and null for any other layout id.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.<DataBinderMapper>singletonList(
                new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }

    /**
     * Compares the id against each known layout in turn. The first match wraps the layout's root
     * view in its binding, and an unlisted id gives null.
     */
    @Override
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        if (layoutId == R.layout.screen_view_model) return new ScreenViewModelBinding(view);
        if (layoutId == R.layout.toolbar_view_model) return new ToolbarViewModelBinding(view);
        if (layoutId == R.layout.tabbed_content_view_model) return new TabbedContentViewModelBinding(view);
        if (layoutId == R.layout.content_view_model) return new ContentViewModelBinding(view);
        if (layoutId == R.layout.web_view_view_model) return new WebViewViewModelBinding(view);
        if (layoutId == R.layout.navigation_menu_view_model) return new NavigationMenuViewModelBinding(view);
        if (layoutId == R.layout.navigation_menu_link_view_model) return new NavigationMenuLinkViewModelBinding(view);
        if (layoutId == R.layout.navigation_menu_section_header_view_model) return new NavigationMenuSectionHeaderViewModelBinding(view);
        if (layoutId == R.layout.navigation_menu_section_heading_view_model) return new NavigationMenuSectionHeadingViewModelBinding(view);
        if (layoutId == R.layout.navigation_menu_footer_view_model) return new NavigationMenuFooterViewModelBinding(view);
        if (layoutId == R.layout.connectivity_snackbar) return new ConnectivitySnackbarBinding(view);
        return null;
    }

    /**
     * This covers layouts with several root views. None of this module's layouts is mapped that
     * way, so every such request gives null.
     */
    @Override
    public ViewDataBinding getDataBinder(View[] views, int layoutId) {
        return null;
    }
}
