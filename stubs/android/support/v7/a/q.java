package android.support.v7.a;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.internal.a.f;
import android.widget.FrameLayout;

/**
 * Stand-in for the obfuscated support library's activity base class: its content sits below its
 * own bar f, which starts the action modes.
 */
public class q extends Activity {
    private f a;
    private FrameLayout b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b = new FrameLayout(this);
        a = new f(this, b);
        super.setContentView(a.p);
    }

    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, b);
    }

    public f getSupportActionBar() {
        return a;
    }

    public android.support.v7.d.a startSupportActionMode(android.support.v7.d.b callback) {
        return a.a(callback);
    }
}
