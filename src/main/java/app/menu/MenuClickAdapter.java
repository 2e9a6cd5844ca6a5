package app.menu;

import android.view.MenuItem;

import functions.Callback;

public final class MenuClickAdapter implements MenuItem.OnMenuItemClickListener {
    public final Callback callback;

    public MenuClickAdapter(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The callback must return a Boolean, where true tells the menu the click was handled. A
        // null result fails when it is unboxed.
        return ((Boolean) this.callback.call(menuItem)).booleanValue();
    }
}
