package android.support.v7.internal.a;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Contextual menu session bound to owner a; it registers itself as callback of its own menu c, so
 * item events route back here through d.
 */
public class j extends android.support.v7.d.a implements android.support.v7.internal.view.menu.j {
    private final Context b;
    private final android.support.v7.internal.view.menu.i c;
    private android.support.v7.d.b d;
    private WeakReference e;
    final f a;

    public j(f owner, Context context, android.support.v7.d.b callback) {
        super();
        this.a = owner;
        this.b = context;
        this.d = callback;
        this.c = new android.support.v7.internal.view.menu.i(context).a(1);
        // Without this registration, a(menu, item) and a(menu) below are never reached.
        this.c.a(this);
    }

    @Override
    public MenuInflater a() {
        return new android.support.v7.internal.view.f(this.b);
    }

    @Override
    public Menu b() {
        return this.c;
    }

    @Override
    public void c() {
        // Acts only while the owner still points at this session; a second call, or a call after
        // another session replaced it, does nothing.
        if (this.a.a_3 == this) {
            if (!f.b(this.a.D, this.a.E, false)) {
                this.a.b_2 = this;
                this.a.c = this.d;
            } else {
                this.d.a(this);
            }

            // Clearing d makes the menu callbacks at a(menu, item) and a(menu) no-ops from here
            // on.
            this.d = null;
            this.a.j(false);
            this.a.s.b();
            this.a.r.a().sendAccessibilityEvent(32);
            this.a.p.setHideOnContentScrollEnabled(this.a.d);
            this.a.a_3 = null;
        }

    }

    @Override
    public void d() {
        // Same guard as c(): a finished or superseded session skips the callback.
        if (this.a.a_3 == this) {
            this.c.g();

            // g() before the callback and h() in finally keep the pair matched even if the
            // callback throws.
            try {
                this.d.b(this, this.c);
            } finally {
                this.c.h();
            }

        }
    }

    public boolean e() {
        this.c.g();

        boolean result;
        try {
            result = this.d.a(this, this.c);
        } finally {
            this.c.h();
        }

        return result;
    }

    @Override
    public void a(View customView) {
        this.a.s.setCustomView(customView);
        // Held weakly, so i() returns null once the view is collected.
        this.e = new WeakReference(customView);
    }

    @Override
    public void a(CharSequence subtitle) {
        this.a.s.setSubtitle(subtitle);
    }

    @Override
    public void b(CharSequence title) {
        this.a.s.setTitle(title);
    }

    @Override
    public void a(int resId) {
        this.b(this.a.l_2.getResources().getString(resId));
    }

    @Override
    public void b(int resId) {
        this.a(this.a.l_2.getResources().getString(resId));
    }

    @Override
    public CharSequence f() {
        return this.a.s.getTitle();
    }

    @Override
    public CharSequence g() {
        return this.a.s.getSubtitle();
    }

    @Override
    public void a(boolean titleOptional) {
        super.a(titleOptional);
        this.a.s.setTitleOptional(titleOptional);
    }

    @Override
    public boolean h() {
        return this.a.s.d();
    }

    @Override
    public View i() {
        return this.e != null ? (View)this.e.get() : null;
    }

    @Override
    public boolean a(android.support.v7.internal.view.menu.i menu, MenuItem item) {
        return this.d != null ? this.d.a(this, item) : false;
    }

    @Override
    public void a(android.support.v7.internal.view.menu.i menu) {
        if (this.d != null) {
            this.d();
            this.a.s.a();
        }

    }
}
