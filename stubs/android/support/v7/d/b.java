package android.support.v7.d;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Stand-in for the obfuscated support library's action mode callback, which the caller of
 * startSupportActionMode hands in.
 */
public interface b {
    /** Create: fill the menu; false gives no mode. */
    boolean a(a mode, Menu menu);

    /** Prepare: bring the menu up to date. */
    boolean b(a mode, Menu menu);

    /** An item was clicked. */
    boolean a(a mode, MenuItem item);

    /** Destroy: the mode has finished. */
    void a(a mode);
}
