/*
 * Lets a Kotlin function handle Android menu item clicks, and the function's Boolean return
 * becomes the handled flag.
 */
package app.menu;

import android.view.MenuItem;

import kotlin.jvm.functions.Function1;

public final class MenuClickAdapter implements MenuItem.OnMenuItemClickListener {
    public final Function1<? super MenuItem, ?> callback;

    public MenuClickAdapter(Function1<? super MenuItem, ?> callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // A null or non-Boolean return from the callback fails here at runtime.
        return ((Boolean) this.callback.invoke(menuItem)).booleanValue();
    }
}
