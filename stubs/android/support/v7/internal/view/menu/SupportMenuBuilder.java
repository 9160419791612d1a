/*
 * Extends the framework MenuBuilder, relaying its callback events to a SupportMenuCallback with
 * this builder as the menu.
 */
package android.support.v7.internal.view.menu;

import android.content.Context;
import android.view.MenuItem;

import com.android.internal.view.menu.MenuBuilder;

/**
 * Stand-in for the obfuscated support library's menu: the framework's MenuBuilder does the work.
 */
public class SupportMenuBuilder extends MenuBuilder {

    public SupportMenuBuilder(Context context) {
        super(context);
    }

    /** Sets the default show-as-action of new items. */
    @Override
    public SupportMenuBuilder setDefaultShowAsAction(int actionEnum) {
        super.setDefaultShowAsAction(actionEnum);
        return this;
    }

    public void setCallback(final SupportMenuCallback callback) {
        setCallback(new Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                return callback.onMenuItemSelected(SupportMenuBuilder.this, item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
                callback.onMenuModeChange(SupportMenuBuilder.this);
            }
        });
    }
}
