/*
 * Checks that a launched MainActivity has its menu view and starts with a resting two-card stack:
 * page 0 on top of page 1, showing slide 0 whole.
 */
package co.milero.demos.cardflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchFindsItsViewsAndSeedsTheStack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.menuView);
        // Two cards is the resting stack; a drag or turn adds a third.
        assertEquals(2, activity.flipLayout.getCardCount());
        assertEquals(0, activity.flipLayout.getTopSlideIndex());
        assertEquals(1, activity.flipLayout.getBottomSlideIndex());
    }
}
