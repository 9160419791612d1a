package android.support.v7.internal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import co.milero.demos.cardflip.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionModeTest {

    private final List<String> events = new ArrayList<>();
    private MainActivity activity;
    private f bar;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bar = activity.getSupportActionBar();
    }

    /** A callback that adds one item, titles the mode and records what reaches it. */
    private android.support.v7.d.b callback(final String name, final boolean create) {
        return new android.support.v7.d.b() {
            @Override
            public boolean a(android.support.v7.d.a mode, Menu menu) {
                events.add(name + " create");
                menu.add(0, 7, 0, "Copy");
                mode.b("Title " + name);
                mode.a("Subtitle " + name);
                return create;
            }

            @Override
            public boolean b(android.support.v7.d.a mode, Menu menu) {
                events.add(name + " prepare");
                return true;
            }

            @Override
            public boolean a(android.support.v7.d.a mode, MenuItem item) {
                events.add(name + " click " + item.getItemId());
                return true;
            }

            @Override
            public void a(android.support.v7.d.a mode) {
                events.add(name + " destroy, context bar " + (bar.s.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            }
        };
    }

    @Test
    public void modeShowsInTheContextBarReachesItsCallbackAndFinishesOnce() {
        android.support.v7.d.a mode = activity.startSupportActionMode(callback("A", true));
        assertEquals(View.VISIBLE, bar.s.getVisibility());
        assertEquals(View.GONE, bar.r.getVisibility());
        assertEquals("Title A", bar.s.getTitle().toString());
        assertEquals("Subtitle A", bar.s.getSubtitle().toString());
        ((ViewGroup) bar.s.getChildAt(2)).getChildAt(0).performClick();
        mode.c();
        mode.c();
        assertEquals(Arrays.asList("A create", "A prepare", "A click 7", "A destroy, context bar shown"), events);
        assertEquals(View.GONE, bar.s.getVisibility());
        assertEquals(View.VISIBLE, bar.r.getVisibility());
    }

    @Test
    public void aReplacedModeFinishesOnceAndARefusedOneIsNone() {
        android.support.v7.d.a first = activity.startSupportActionMode(callback("A", true));
        activity.startSupportActionMode(callback("B", true));
        first.c();
        assertEquals(View.VISIBLE, bar.s.getVisibility());
        assertEquals("Title B", bar.s.getTitle().toString());
        assertNull(activity.startSupportActionMode(callback("C", false)));
        assertEquals(Arrays.asList("A create", "A prepare", "A destroy, context bar shown",
                "B create", "B prepare", "B destroy, context bar shown", "C create"), events);
    }

    @Test
    public void withTheBarHiddenDestroyWaitsUntilTheBarIsHiddenAgain() {
        bar.hide();
        assertEquals(View.GONE, bar.r.getVisibility());
        android.support.v7.d.a mode = activity.startSupportActionMode(callback("A", true));
        assertEquals(View.VISIBLE, bar.s.getVisibility());
        mode.c();
        assertEquals(Arrays.asList("A create", "A prepare", "A destroy, context bar hidden"), events);
        assertEquals(View.GONE, bar.r.getVisibility());
    }
}
