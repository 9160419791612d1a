package android.support.v7.internal.view.menu;

import android.content.Context;
import android.view.MenuItem;

import com.android.internal.view.menu.MenuBuilder;

/**
 * Stand-in for the obfuscated support library's menu: the framework's MenuBuilder does the work.
 */
public class i extends MenuBuilder {

    public i(Context context) {
        super(context);
    }

    /** Sets the default show-as-action of new items. */
    public i a(int actionEnum) {
        setDefaultShowAsAction(actionEnum);
        return this;
    }

    public void a(final j callback) {
        setCallback(new Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                return callback.a(i.this, item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
                callback.a(i.this);
            }
        });
    }

    /** Holds item-change dispatch until h(). */
    public void g() {
        stopDispatchingItemsChanged();
    }

    public void h() {
        startDispatchingItemsChanged();
    }
}
