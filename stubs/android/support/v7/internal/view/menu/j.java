package android.support.v7.internal.view.menu;

import android.view.MenuItem;

/**
 * Stand-in for the obfuscated support library's menu callback: what item selection and menu mode
 * changes of a menu i reach.
 */
public interface j {
    boolean a(i menu, MenuItem item);

    void a(i menu);
}
