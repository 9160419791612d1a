/*
 * A contextual action mode session whose menu, title, subtitle and custom view are shown through
 * its owner's context bar. The owner builds it, calls dispatchOnCreate, and only if that returns
 * true makes it the current mode and calls invalidate. Item clicks come back through
 * onMenuItemSelected to the callback, and a menu mode change reruns prepare and rebuilds the bar's
 * buttons. finish tears down only while this is still the owner's current mode.
 */
package android.support.v7.internal.app;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;

/**
 * Contextual menu session bound to its owner; it registers itself as callback of its own menu, so
 * item events route back here through callback.
 */
public class ActionModeImpl extends android.support.v7.view.ActionMode
        implements android.support.v7.internal.view.menu.SupportMenuCallback {
    private final Context context;
    private final android.support.v7.internal.view.menu.SupportMenuBuilder menu;
    private android.support.v7.view.ActionModeCallback callback;
    private WeakReference customView;
    /**
     * Shared with the owning bar, whose actionMode field decides whether this session is still
     * live.
     */
    final ActionBarImpl owner;

    public ActionModeImpl(ActionBarImpl owner, Context context, android.support.v7.view.ActionModeCallback callback) {
        super();
        this.owner = owner;
        this.context = context;
        this.callback = callback;
        // Items that set no show-as-action of their own default to showing in the bar if there is
        // room.
        this.menu = new android.support.v7.internal.view.menu.SupportMenuBuilder(context)
                .setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Without this registration, onMenuItemSelected and onMenuModeChange below are never
        // reached.
        this.menu.setCallback(this);
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Returns a new inflater on each call, built on the context given to this mode.
        return new android.support.v7.internal.view.SupportMenuInflater(this.context);
    }

    @Override
    public Menu getMenu() {
        return this.menu;
    }

    @Override
    public void finish() {
        // A second finish, or a finish on a mode already replaced by startActionMode, does
        // nothing.
        if (this.owner.actionMode == this) {
            // When the app or system hides the bar, the owner stores this mode and callback
            // instead. With this owner, animateToMode(false) a few steps later finds them and runs
            // onDestroyActionMode, so destroy still comes before closeMode.
            if (!ActionBarImpl.checkShowingFlags(this.owner.hiddenByApp, this.owner.hiddenBySystem, false)) {
                this.owner.deferredDestroyActionMode = this;
                this.owner.deferredModeDestroyCallback = this.callback;
            } else {
                this.callback.onDestroyActionMode(this);
            }

            // Clearing callback makes onMenuItemSelected and onMenuModeChange no-ops from here on.
            this.callback = null;
            this.owner.animateToMode(false);
            this.owner.contextView.closeMode();
            // Tells accessibility services that the window's state changed as the context bar goes
            // away.
            this.owner.actionView.getView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            this.owner.overlayLayout.setHideOnContentScrollEnabled(this.owner.hideOnContentScroll);
            // Cleared last, so from here the guards in finish and invalidate skip this mode.
            this.owner.actionMode = null;
        }

    }

    @Override
    public void invalidate() {
        // Same guard as finish(): a finished or superseded session skips the callback.
        if (this.owner.actionMode == this) {
            this.menu.stopDispatchingItemsChanged();

            // Stopping before the callback and starting again in finally keep the pair matched
            // even if the callback throws.
            try {
                this.callback.onPrepareActionMode(this, this.menu);
            } finally {
                this.menu.startDispatchingItemsChanged();
            }

        }
    }

    /**
     * The owner calls this before making the mode current, so it has no current-mode guard. A
     * false result makes the owner drop the mode and return null.
     */
    public boolean dispatchOnCreate() {
        this.menu.stopDispatchingItemsChanged();

        boolean result;
        try {
            result = this.callback.onCreateActionMode(this, this.menu);
        } finally {
            this.menu.startDispatchingItemsChanged();
        }

        return result;
    }

    @Override
    public void setCustomView(View customView) {
        this.owner.contextView.setCustomView(customView);
        // Held weakly, so getCustomView() returns null once the view is collected.
        this.customView = new WeakReference(customView);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.owner.contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.owner.contextView.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the string through the owner's activity resources, not this mode's context.
        this.setTitle(this.owner.context.getResources().getString(resId));
    }

    @Override
    public void setSubtitle(int resId) {
        this.setSubtitle(this.owner.context.getResources().getString(resId));
    }

    @Override
    public CharSequence getTitle() {
        return this.owner.contextView.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return this.owner.contextView.getSubtitle();
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        // Stores the hint in the base class and in the context bar, but isTitleOptional below
        // reads only the context bar's copy.
        super.setTitleOptionalHint(titleOptional);
        this.owner.contextView.setTitleOptional(titleOptional);
    }

    @Override
    public boolean isTitleOptional() {
        return this.owner.contextView.isTitleOptional();
    }

    @Override
    public View getCustomView() {
        // Also null if setCustomView was never called.
        return this.customView != null ? (View)this.customView.get() : null;
    }

    @Override
    public boolean onMenuItemSelected(android.support.v7.internal.view.menu.SupportMenuBuilder menu, MenuItem item) {
        // After finish, a click reports false, meaning not handled.
        return this.callback != null ? this.callback.onActionItemClicked(this, item) : false;
    }

    @Override
    public void onMenuModeChange(android.support.v7.internal.view.menu.SupportMenuBuilder menu) {
        if (this.callback != null) {
            // invalidate reruns prepare, then showMenu rebuilds one button per item from the menu
            // as it now stands.
            this.invalidate();
            this.owner.contextView.showMenu();
        }

    }
}
