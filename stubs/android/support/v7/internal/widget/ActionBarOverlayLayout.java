package android.support.v7.internal.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the obfuscated support library's overlay layout: the bar, the context bar and the
 * activity's content, top to bottom.
 */
public class ActionBarOverlayLayout extends LinearLayout {

    public ActionBarOverlayLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setHideOnContentScrollEnabled(boolean enabled) {
        // Nothing here scrolls the bar away, so there is nothing to switch.
    }
}
