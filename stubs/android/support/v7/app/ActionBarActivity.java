package android.support.v7.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.internal.app.ActionBarImpl;
import android.widget.FrameLayout;

/**
 * Stand-in for the obfuscated support library's activity base class: its content sits below its
 * own action bar, which starts the action modes.
 */
public class ActionBarActivity extends Activity {
    private ActionBarImpl actionBar;
    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new FrameLayout(this);
        actionBar = new ActionBarImpl(this, content);
        super.setContentView(actionBar.overlayLayout);
    }

    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, content);
    }

    public ActionBarImpl getSupportActionBar() {
        return actionBar;
    }

    public android.support.v7.view.ActionMode startSupportActionMode(android.support.v7.view.ActionModeCallback callback) {
        return actionBar.startActionMode(callback);
    }
}
