/*
 * Tests ActionModeImpl through a launched activity's support action bar. A started mode shows in
 * the context bar, sends an item click to its callback and is destroyed only once. Starting a
 * second mode destroys the first before the second is created. A callback that refuses creation
 * yields no mode. With the bar hidden, destroy runs only after the context bar is hidden again.
 * Each test gets a fresh activity, and every callback records its calls into events in order.
 */
package android.support.v7.internal.app;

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

    /**
     * Every callback in a test appends to this list, so calls across modes A, B and C can be
     * checked as one ordered list.
     */
    private final List<String> events = new ArrayList<>();
    private MainActivity activity;
    private ActionBarImpl bar;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bar = activity.getSupportActionBar();
    }

    /** A callback that adds one item, titles the mode and records what reaches it. */
    private android.support.v7.view.ActionModeCallback callback(final String name, final boolean create) {
        return new android.support.v7.view.ActionModeCallback() {
            @Override
            public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
                events.add(name + " create");
                // Item id 7 is what the click test expects back as "A click 7".
                menu.add(0, 7, 0, "Copy");
                mode.setTitle("Title " + name);
                mode.setSubtitle("Subtitle " + name);
                // This flag decides whether the mode starts; C passes false.
                return create;
            }

            @Override
            public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
                events.add(name + " prepare");
                return true;
            }

            @Override
            public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
                events.add(name + " click " + item.getItemId());
                return true;
            }

            @Override
            public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
                // Records whether the context bar was still visible when destroy ran, which
                // separates an immediate destroy from a deferred one.
                events.add(name + " destroy, context bar " + (bar.contextView.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            }
        };
    }

    @Test
    public void modeShowsInTheContextBarReachesItsCallbackAndFinishesOnce() {
        android.support.v7.view.ActionMode mode = activity.startSupportActionMode(callback("A", true));
        assertEquals(View.VISIBLE, bar.contextView.getVisibility());
        assertEquals(View.GONE, bar.actionView.getVisibility());
        assertEquals("Title A", bar.contextView.getTitle().toString());
        assertEquals("Subtitle A", bar.contextView.getSubtitle().toString());
        ((ViewGroup) bar.contextView.getChildAt(2)).getChildAt(0).performClick();
        mode.finish();
        // By now owner.actionMode no longer points at this mode, so the second finish adds no
        // event.
        mode.finish();
        assertEquals(Arrays.asList("A create", "A prepare", "A click 7", "A destroy, context bar shown"), events);
        assertEquals(View.GONE, bar.contextView.getVisibility());
        assertEquals(View.VISIBLE, bar.actionView.getVisibility());
    }

    @Test
    public void aReplacedModeFinishesOnceAndARefusedOneIsNone() {
        android.support.v7.view.ActionMode first = activity.startSupportActionMode(callback("A", true));
        // Starting B while A is active destroys A first, as the expected list shows; A's later
        // finish then does nothing, and B stays in the context bar.
        activity.startSupportActionMode(callback("B", true));
        first.finish();
        assertEquals(View.VISIBLE, bar.contextView.getVisibility());
        assertEquals("Title B", bar.contextView.getTitle().toString());
        // C's onCreateActionMode returns false, so no mode comes back and C gets no prepare or
        // destroy.
        assertNull(activity.startSupportActionMode(callback("C", false)));
        assertEquals(Arrays.asList("A create", "A prepare", "A destroy, context bar shown",
                "B create", "B prepare", "B destroy, context bar shown", "C create"), events);
    }

    @Test
    public void withTheBarHiddenDestroyWaitsUntilTheBarIsHiddenAgain() {
        // Hides the bar before the mode starts, so finish() takes the deferred-destroy path.
        bar.hide();
        assertEquals(View.GONE, bar.actionView.getVisibility());
        android.support.v7.view.ActionMode mode = activity.startSupportActionMode(callback("A", true));
        assertEquals(View.VISIBLE, bar.contextView.getVisibility());
        mode.finish();
        // The destroy event reports the context bar hidden, so it ran after the bar closed, not at
        // once inside finish().
        assertEquals(Arrays.asList("A create", "A prepare", "A destroy, context bar hidden"), events);
        assertEquals(View.GONE, bar.actionView.getVisibility());
    }
}
