package android.support.v7.internal.a;

import android.app.Activity;
import android.support.v7.internal.widget.ActionBarContextView;
import android.support.v7.internal.widget.ActionBarOverlayLayout;
import android.support.v7.internal.widget.ActionBarView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the obfuscated support library's action bar, which owns the action mode j: the bar
 * r and the context bar s, in the overlay p above the activity's content.
 */
public class f {
    j a_3; // the mode on screen
    j b_2; // a finished mode whose destroy waits until the bar is hidden again
    android.support.v7.d.b c; // its callback
    boolean d; // hide on content scroll
    boolean D; // bar hidden by the app
    boolean E; // bar hidden by the system
    final Activity l_2;
    public final ActionBarOverlayLayout p;
    final ActionBarView r;
    final ActionBarContextView s;

    public f(Activity activity, View content) {
        l_2 = activity;
        p = new ActionBarOverlayLayout(activity);
        r = new ActionBarView(activity);
        r.setText(activity.getTitle());
        s = new ActionBarContextView(activity);
        p.addView(r);
        p.addView(s);
        p.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        j(false);
    }

    /** Whether the bar shows. */
    static boolean b(boolean hiddenByApp, boolean hiddenBySystem, boolean showingForMode) {
        return showingForMode || !(hiddenByApp || hiddenBySystem);
    }

    /** Starts a mode, finishing the current one; null when the callback's create refuses. */
    public android.support.v7.d.a a(android.support.v7.d.b callback) {
        if (a_3 != null) a_3.c();
        j mode = new j(this, l_2, callback);
        if (!mode.e()) return null;
        a_3 = mode;
        mode.d();
        s.a(mode);
        j(true);
        return mode;
    }

    /** Switches between the bar and the context bar; back from a mode it runs a destroy put off. */
    void j(boolean toMode) {
        s.setVisibility(toMode ? View.VISIBLE : View.GONE);
        r.setVisibility(!toMode && b(D, E, false) ? View.VISIBLE : View.GONE);
        if (!toMode && b_2 != null) {
            c.a(b_2);
            b_2 = null;
            c = null;
        }
    }

    public void hide() {
        D = true;
        j(a_3 != null);
    }

    public void show() {
        D = false;
        j(a_3 != null);
    }
}
