package android.support.v7.d;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

/**
 * Stand-in for the obfuscated support library's action mode, which android.support.v7.internal.a.j
 * extends: a contextual bar with a title, a subtitle, an optional custom view and a menu.
 */
public abstract class a {
    private boolean a;

    public abstract MenuInflater a();

    public abstract Menu b();

    /** Finish the mode. */
    public abstract void c();

    /** Invalidate: run the callback's prepare again. */
    public abstract void d();

    public abstract void a(View customView);

    public abstract void a(CharSequence subtitle);

    public abstract void b(CharSequence title);

    public abstract void a(int resId);

    public abstract void b(int resId);

    public abstract CharSequence f();

    public abstract CharSequence g();

    public abstract View i();

    /** The hint that the title may be left out. */
    public void a(boolean titleOptional) {
        this.a = titleOptional;
    }

    public boolean h() {
        return this.a;
    }
}
