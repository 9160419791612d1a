package android.support.v7.internal.view;

import android.content.Context;
import android.view.MenuInflater;

/** Stand-in for the obfuscated support library's menu inflater: the framework's does the work. */
public class SupportMenuInflater extends MenuInflater {

    public SupportMenuInflater(Context context) {
        super(context);
    }
}
