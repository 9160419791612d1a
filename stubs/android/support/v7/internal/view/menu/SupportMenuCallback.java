package android.support.v7.internal.view.menu;

import android.view.MenuItem;

/**
 * Stand-in for the obfuscated support library's menu callback: what item selection and menu mode
 * changes of a SupportMenuBuilder reach.
 */
public interface SupportMenuCallback {
    boolean onMenuItemSelected(SupportMenuBuilder menu, MenuItem item);

    void onMenuModeChange(SupportMenuBuilder menu);
}
