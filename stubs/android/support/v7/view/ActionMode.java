package android.support.v7.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

/**
 * Stand-in for the obfuscated support library's action mode, which
 * android.support.v7.internal.app.ActionModeImpl extends: a contextual bar with a title, a
 * subtitle, an optional custom view and a menu.
 */
public abstract class ActionMode {
    private boolean titleOptionalHint;

    public abstract MenuInflater getMenuInflater();

    public abstract Menu getMenu();

    public abstract void finish();

    /** Run the callback's prepare again. */
    public abstract void invalidate();

    public abstract void setCustomView(View customView);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setTitle(CharSequence title);

    public abstract void setTitle(int resId);

    public abstract void setSubtitle(int resId);

    public abstract CharSequence getTitle();

    public abstract CharSequence getSubtitle();

    public abstract View getCustomView();

    /** The hint that the title may be left out. */
    public void setTitleOptionalHint(boolean titleOptional) {
        this.titleOptionalHint = titleOptional;
    }

    public boolean isTitleOptional() {
        return this.titleOptionalHint;
    }
}
