package android.support.v7.internal.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Stand-in for the obfuscated support library's bar: a line with the activity's title. */
public class ActionBarView extends TextView {

    public ActionBarView(Context context) {
        super(context);
        setTextSize(20);
        setPadding(24, 24, 24, 24);
    }

    /** The bar's view. */
    public View getView() {
        return this;
    }
}
