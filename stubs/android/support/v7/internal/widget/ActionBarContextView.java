package android.support.v7.internal.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the obfuscated support library's context bar: the title, subtitle, custom view and
 * menu items of the action mode on screen, an item as a button.
 */
public class ActionBarContextView extends LinearLayout {
    private final TextView title;
    private final TextView subtitle;
    private final LinearLayout items;
    private View customView;
    private boolean titleOptional;
    private android.support.v7.view.ActionMode mode;

    public ActionBarContextView(Context context) {
        super(context);
        title = new TextView(context);
        subtitle = new TextView(context);
        items = new LinearLayout(context);
        addView(title);
        addView(subtitle);
        addView(items);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    public void setSubtitle(CharSequence text) {
        subtitle.setText(text);
    }

    public CharSequence getSubtitle() {
        return subtitle.getText();
    }

    public void setCustomView(View view) {
        if (customView != null) removeView(customView);
        customView = view;
        if (view != null) addView(view);
    }

    public void setTitleOptional(boolean optional) {
        titleOptional = optional;
    }

    public boolean isTitleOptional() {
        return titleOptional;
    }

    /** Shows the mode. */
    public void initForMode(android.support.v7.view.ActionMode mode) {
        this.mode = mode;
        showMenu();
    }

    /** Shows the mode's menu: a click on an item's button reaches the mode's callback. */
    public void showMenu() {
        items.removeAllViews();
        final Menu menu = mode.getMenu();
        for (int k = 0; k < menu.size(); k++) {
            final MenuItem item = menu.getItem(k);
            Button button = new Button(getContext());
            button.setText(item.getTitle());
            button.setOnClickListener(v -> menu.performIdentifierAction(item.getItemId(), 0));
            items.addView(button);
        }
    }

    /** Closes the mode. */
    public void closeMode() {
        mode = null;
        items.removeAllViews();
        setCustomView(null);
    }
}
