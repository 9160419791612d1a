package android.support.v7.internal.app;

import android.app.Activity;
import android.support.v7.internal.widget.ActionBarContextView;
import android.support.v7.internal.widget.ActionBarOverlayLayout;
import android.support.v7.internal.widget.ActionBarView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the obfuscated support library's action bar, which owns the action mode: the bar
 * actionView and the context bar contextView, in the overlay overlayLayout above the activity's
 * content.
 */
public class ActionBarImpl {
    ActionModeImpl actionMode; // the mode on screen
    // A finished mode whose destroy waits until the bar is hidden again, and its callback.
    ActionModeImpl deferredDestroyActionMode;
    android.support.v7.view.ActionModeCallback deferredModeDestroyCallback;
    boolean hideOnContentScroll;
    boolean hiddenByApp;
    boolean hiddenBySystem;
    final Activity context;
    public final ActionBarOverlayLayout overlayLayout;
    final ActionBarView actionView;
    final ActionBarContextView contextView;

    public ActionBarImpl(Activity activity, View content) {
        context = activity;
        overlayLayout = new ActionBarOverlayLayout(activity);
        actionView = new ActionBarView(activity);
        actionView.setText(activity.getTitle());
        contextView = new ActionBarContextView(activity);
        overlayLayout.addView(actionView);
        overlayLayout.addView(contextView);
        overlayLayout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        animateToMode(false);
    }

    /** Whether the bar shows. */
    static boolean checkShowingFlags(boolean hiddenByApp, boolean hiddenBySystem, boolean showingForMode) {
        return showingForMode || !(hiddenByApp || hiddenBySystem);
    }

    /** Starts a mode, finishing the current one; null when the callback's create refuses. */
    public android.support.v7.view.ActionMode startActionMode(android.support.v7.view.ActionModeCallback callback) {
        if (actionMode != null) actionMode.finish();
        ActionModeImpl mode = new ActionModeImpl(this, context, callback);
        if (!mode.dispatchOnCreate()) return null;
        actionMode = mode;
        mode.invalidate();
        contextView.initForMode(mode);
        animateToMode(true);
        return mode;
    }

    /** Switches between the bar and the context bar; back from a mode it runs a destroy put off. */
    void animateToMode(boolean toMode) {
        contextView.setVisibility(toMode ? View.VISIBLE : View.GONE);
        actionView.setVisibility(!toMode && checkShowingFlags(hiddenByApp, hiddenBySystem, false) ? View.VISIBLE : View.GONE);
        if (!toMode && deferredDestroyActionMode != null) {
            deferredModeDestroyCallback.onDestroyActionMode(deferredDestroyActionMode);
            deferredDestroyActionMode = null;
            deferredModeDestroyCallback = null;
        }
    }

    public void hide() {
        hiddenByApp = true;
        animateToMode(actionMode != null);
    }

    public void show() {
        hiddenByApp = false;
        animateToMode(actionMode != null);
    }
}
