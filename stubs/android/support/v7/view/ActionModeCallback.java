package android.support.v7.view;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Stand-in for the obfuscated support library's action mode callback, which the caller of
 * startSupportActionMode hands in.
 */
public interface ActionModeCallback {
    /** Fill the menu; false gives no mode. */
    boolean onCreateActionMode(ActionMode mode, Menu menu);

    /** Bring the menu up to date. */
    boolean onPrepareActionMode(ActionMode mode, Menu menu);

    boolean onActionItemClicked(ActionMode mode, MenuItem item);

    /** The mode has finished. */
    void onDestroyActionMode(ActionMode mode);
}
